/*
 * Read-only codec entry with no setters; toString returns name, null if unset.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * Codec offered by a gateway, identified by its payload type.
 */
public class JCodecOfferJson implements Serializable
{

	private Integer pt;
	private String name;

	public Integer getPt()
	{
		return pt;
	}

	@Override
	public String toString()
	{
		return name;
	}

}
