/*
 * Mutable holder for one static IP route: destination network and mask, next gateway, EXTVIS and
 * PORTVIS, plus a rule number that is readable but has no setter.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * Static IP route of a gateway.
 */
public class JIpRouteJson implements Serializable, Cloneable
{

	private Integer rule;
	private String DESTNET;
	private String DESTMASK;
	private String GATEWAY;
	private String EXTVIS;
	private Integer PORTVIS;

	public Integer getRule()
	{
		return rule;
	}

	public String getDESTNET()
	{
		return DESTNET;
	}

	public void setDESTNET(String DESTNET)
	{
		this.DESTNET = DESTNET;
	}

	public String getDESTMASK()
	{
		return DESTMASK;
	}

	public void setDESTMASK(String DESTMASK)
	{
		this.DESTMASK = DESTMASK;
	}

	public String getGATEWAY()
	{
		return GATEWAY;
	}

	public void setGATEWAY(String GATEWAY)
	{
		this.GATEWAY = GATEWAY;
	}

	public String getEXTVIS()
	{
		return EXTVIS;
	}

	public void setEXTVIS(String EXTVIS)
	{
		this.EXTVIS = EXTVIS;
	}

	public Integer getPORTVIS()
	{
		return PORTVIS;
	}

	public void setPORTVIS(Integer PORTVIS)
	{
		this.PORTVIS = PORTVIS;
	}

	/**
	 * Object.clone copies fields shallowly, which is enough since every field is an immutable
	 * Integer or String.
	 */
	@Override
	public JIpRouteJson clone() throws CloneNotSupportedException
	{
		return (JIpRouteJson) super.clone();
	}

}
