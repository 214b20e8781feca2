/*
 * Immutable pair of a slot and a port on a gateway, ordered by slot first and then by port.
 */
package com.obroro.gateway.database.pojo;

import java.io.Serializable;

public class JGatewayPort implements Serializable, Comparable<JGatewayPort>
{

	private final Integer slot;

	private final Integer port;

	public JGatewayPort(Integer slot, Integer port)
	{
		this.slot = slot;
		this.port = port;
	}

	public Integer getSlot()
	{
		return slot;
	}

	public Integer getPort()
	{
		return port;
	}

	@Override
	public int compareTo(JGatewayPort other)
	{
		// Integer.compare unboxes both values, so a null slot or port throws NullPointerException
		// here.
		int result = Integer.compare(slot, other.slot);
		return result != 0 ? result : Integer.compare(port, other.port);
	}

	@Override
	public String toString()
	{
		// Pads each number to two digits, so slot 1 port 5 gives "01 : 05"; a null value prints as
		// null.
		return String.format("%02d : %02d", slot, port);
	}

}
