/*
 * Read-only record of one slot in a port inventory, carrying its position, description, serial
 * number, version and interface list; it has getters only, so nothing in this class ever assigns a
 * field.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;
import java.util.List;

/**
 * Slot (board) in the port inventory.
 */
public class JSlotInfoJson implements Serializable
{

	private Integer position;
	private String description;
	private String serialNumber;
	private String version;
	private List<JInterfaceJson> interfaceList;

	public Integer getPosition()
	{
		return position;
	}

	public String getDescription()
	{
		return description;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public String getVersion()
	{
		return version;
	}

	public List<JInterfaceJson> getInterfaceList()
	{
		return interfaceList;
	}

}
