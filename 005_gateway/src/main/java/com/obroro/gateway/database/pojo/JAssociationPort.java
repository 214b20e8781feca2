/*
 * A plain mutable holder that pairs one extension with one gateway port; either side may be null.
 */
package com.obroro.gateway.database.pojo;

import java.io.Serializable;

/**
 * An extension and a gateway port paired while associating; either side may still be missing.
 */
public class JAssociationPort implements Serializable
{

	private JAsteriskPort asteriskPort;

	private JGatewayPort gatewayPort;

	public JAsteriskPort getAsteriskPort()
	{
		return asteriskPort;
	}

	public void setAsteriskPort(JAsteriskPort asteriskPort)
	{
		this.asteriskPort = asteriskPort;
	}

	public JGatewayPort getGatewayPort()
	{
		return gatewayPort;
	}

	public void setGatewayPort(JGatewayPort gatewayPort)
	{
		this.gatewayPort = gatewayPort;
	}

	@Override
	public String toString()
	{
		// A missing side prints as empty text. For example, extension 201 with no port gives "201
		// - ", and a port with no extension gives " - 01 : 05".
		return (asteriskPort == null ? "" : asteriskPort.toString()) + " - " + (gatewayPort == null ? "" : gatewayPort.toString());
	}

}
