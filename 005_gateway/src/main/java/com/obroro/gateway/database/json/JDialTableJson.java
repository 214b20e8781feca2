/*
 * Holds one ORIG string; JSipServerJson.clone copies this field by hand.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * Dial table row of a SIP server.
 */
public class JDialTableJson implements Serializable
{

	private String ORIG;

	public String getORIG()
	{
		return ORIG;
	}

	public void setORIG(String ORIG)
	{
		this.ORIG = ORIG;
	}

}
