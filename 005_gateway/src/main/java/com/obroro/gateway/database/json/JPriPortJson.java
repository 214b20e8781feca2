/*
 * Slot number of one PRI trunk, read-only.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * PRI (ISDN) trunk slot in the port inventory.
 */
public class JPriPortJson implements Serializable
{

	private Integer slt;

	public Integer getSlt()
	{
		return slt;
	}

}
