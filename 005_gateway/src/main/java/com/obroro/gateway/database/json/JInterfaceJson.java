/*
 * Type code and port count of one slot interface, readable only through getters.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * Interface of a slot: type code and number of ports.
 */
public class JInterfaceJson implements Serializable
{

	private Integer type;
	private Integer number;

	public Integer getType()
	{
		return type;
	}

	public Integer getNumber()
	{
		return number;
	}

}
