/*
 * Plain holder of seven alarm settings, each with a getter and setter under its upper-case name;
 * it does no validation or defaulting.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * Alarm settings of a gateway.
 */
public class JAlarmsJson implements Serializable
{

	/**
	 * Wrapper types throughout, so a setting never set stays null instead of 0 or false, and
	 * callers that unbox must check for null first.
	 */
	private Integer SYSL_NIV;
	private String SYSL_SRV;
	private Integer TMAX_PWS;
	private Integer TMAX_SLT;
	private Boolean OPENDOOR;
	private Integer NO_BREAK;
	private Boolean FAN_PLCY;

	public Integer getSYSL_NIV()
	{
		return SYSL_NIV;
	}

	public void setSYSL_NIV(Integer SYSL_NIV)
	{
		this.SYSL_NIV = SYSL_NIV;
	}

	public String getSYSL_SRV()
	{
		return SYSL_SRV;
	}

	public void setSYSL_SRV(String SYSL_SRV)
	{
		this.SYSL_SRV = SYSL_SRV;
	}

	public Integer getTMAX_PWS()
	{
		return TMAX_PWS;
	}

	public void setTMAX_PWS(Integer TMAX_PWS)
	{
		this.TMAX_PWS = TMAX_PWS;
	}

	public Integer getTMAX_SLT()
	{
		return TMAX_SLT;
	}

	public void setTMAX_SLT(Integer TMAX_SLT)
	{
		this.TMAX_SLT = TMAX_SLT;
	}

	public Boolean getOPENDOOR()
	{
		return OPENDOOR;
	}

	public void setOPENDOOR(Boolean OPENDOOR)
	{
		this.OPENDOOR = OPENDOOR;
	}

	public Integer getNO_BREAK()
	{
		return NO_BREAK;
	}

	public void setNO_BREAK(Integer NO_BREAK)
	{
		this.NO_BREAK = NO_BREAK;
	}

	public Boolean getFAN_PLCY()
	{
		return FAN_PLCY;
	}

	public void setFAN_PLCY(Boolean FAN_PLCY)
	{
		this.FAN_PLCY = FAN_PLCY;
	}

}
