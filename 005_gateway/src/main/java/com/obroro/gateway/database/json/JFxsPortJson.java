/*
 * Slot and position of one FXS port, with getters only and no setter.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * FXS port in the port inventory.
 */
public class JFxsPortJson implements Serializable
{

	private Integer slt;
	private Integer pos;

	public Integer getSlt()
	{
		return slt;
	}

	public Integer getPos()
	{
		return pos;
	}

}
