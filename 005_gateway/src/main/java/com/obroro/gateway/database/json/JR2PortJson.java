/*
 * Slot number of one R2 trunk, read-only.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * R2 (CAS) trunk slot in the port inventory.
 */
public class JR2PortJson implements Serializable
{

	private Integer slt;

	public Integer getSlt()
	{
		return slt;
	}

}
