/*
 * Root object of a gateway's configuration, tying together system, SIP, alarm and timer sections,
 * the slot list, TDM routes, the numbering plan and DID/CCR settings. Each part is held by
 * reference, so getters and setters share objects with their callers and nothing is copied. The
 * class declares no clone, so copying a configuration means copying each part, several of which
 * provide clone.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;
import java.util.List;

/**
 * Gateway configuration, the content of a gateway record.
 */
public class JGatewayJson implements Serializable
{

	/**
	 * model has a getter but no setter here, while version has a setter but no getter.
	 */
	private String model;
	private String version;
	private JSysJson sysJson;
	private JSipJson sipJson;
	/**
	 * Lists are null when never set; the class creates no empty defaults.
	 */
	private List<JSlotJson> slotJsonList;
	private JAlarmsJson alarmsJson;
	private JTimersJson timersJson;
	private List<JTdmRouteJson> tdmRouteJsonList;
	private List<JPlanumJson> planumJsonList;
	private JDidccrJson didccrJson;

	public String getModel()
	{
		return model;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public JSysJson getSysJson()
	{
		return sysJson;
	}

	public void setSysJson(JSysJson sysJson)
	{
		this.sysJson = sysJson;
	}

	public JSipJson getSipJson()
	{
		return sipJson;
	}

	public void setSipJson(JSipJson sipJson)
	{
		this.sipJson = sipJson;
	}

	public List<JSlotJson> getSlotJsonList()
	{
		return slotJsonList;
	}

	public void setSlotJsonList(List<JSlotJson> slotJsonList)
	{
		this.slotJsonList = slotJsonList;
	}

	public JAlarmsJson getAlarmsJson()
	{
		return alarmsJson;
	}

	public void setAlarmsJson(JAlarmsJson alarmsJson)
	{
		this.alarmsJson = alarmsJson;
	}

	public JTimersJson getTimersJson()
	{
		return timersJson;
	}

	public void setTimersJson(JTimersJson timersJson)
	{
		this.timersJson = timersJson;
	}

	public List<JTdmRouteJson> getTdmRouteJsonList()
	{
		return tdmRouteJsonList;
	}

	public void setTdmRouteJsonList(List<JTdmRouteJson> tdmRouteJsonList)
	{
		this.tdmRouteJsonList = tdmRouteJsonList;
	}

	public List<JPlanumJson> getPlanumJsonList()
	{
		return planumJsonList;
	}

	public void setPlanumJsonList(List<JPlanumJson> planumJsonList)
	{
		this.planumJsonList = planumJsonList;
	}

	public JDidccrJson getDidccrJson()
	{
		return didccrJson;
	}

	public void setDidccrJson(JDidccrJson didccrJson)
	{
		this.didccrJson = didccrJson;
	}

}
