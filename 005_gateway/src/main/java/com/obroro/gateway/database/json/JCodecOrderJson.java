/*
 * Holds one payload type number, PT, for a SIP server's codec order list.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * Payload type in the codec order of a SIP server.
 */
public class JCodecOrderJson implements Serializable
{

	private Integer PT;

	public Integer getPT()
	{
		return PT;
	}

	public void setPT(Integer PT)
	{
		this.PT = PT;
	}

}
