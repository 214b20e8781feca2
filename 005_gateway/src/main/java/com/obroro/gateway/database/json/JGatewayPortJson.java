/*
 * Read-only inventory of slots and of FXS, FXO, R2 and PRI ports, exposed as lists through getters
 * with no setters.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;
import java.util.List;

/**
 * Port inventory of a gateway, the content of its telephone base record.
 */
public class JGatewayPortJson implements Serializable
{

	/**
	 * Each list is returned as held, so a caller editing it changes this object, and a list never
	 * filled is null.
	 */
	private List<JSlotInfoJson> slotInfoJsonList;
	private List<JFxsPortJson> fxsPortJsonList;
	private List<JFxoPortJson> fxoPortJsonList;
	private List<JR2PortJson> r2PortJsonList;
	private List<JPriPortJson> priPortJsonList;

	public List<JSlotInfoJson> getSlotInfoJsonList()
	{
		return slotInfoJsonList;
	}

	public List<JFxsPortJson> getFxsPortJsonList()
	{
		return fxsPortJsonList;
	}

	public List<JFxoPortJson> getFxoPortJsonList()
	{
		return fxoPortJsonList;
	}

	public List<JR2PortJson> getR2PortJsonList()
	{
		return r2PortJsonList;
	}

	public List<JPriPortJson> getPriPortJsonList()
	{
		return priPortJsonList;
	}

}
