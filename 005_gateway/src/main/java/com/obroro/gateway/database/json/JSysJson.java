/*
 * Mutable system settings of one gateway: alias, numeric id, addressing strings, telnet values,
 * SNMP values and three nested lists. All fields are nullable wrappers or references, stored as
 * given. The addressing group is read-only here, while the rest have getter and setter pairs.
 * Lists are held by reference, so a list passed to a setter, or one obtained from a getter, stays
 * shared with this object.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;
import java.util.List;

/**
 * System settings of a gateway.
 */
public class JSysJson implements Serializable
{

	private String ALIAS;
	private Integer NUMERIC_ID;
	/**
	 * From mac through usaDhcp only getters exist, so these values cannot be changed through this
	 * class.
	 */
	private String mac;
	private String locip;
	private String mask;
	private String defgw;
	private String dnspri;
	private String dnssec;
	/**
	 * Boolean wrapper: null is distinct from false, and unboxing a null throws
	 * NullPointerException.
	 */
	private Boolean usaDhcp;
	private Integer ICMP_STAT;
	private Boolean CONFORT;
	private String FLASH_STR;
	private Integer TELNET_NUM;
	private Integer TELNET_PORT;
	private Integer TELNET_MIN;
	private Boolean NTP_USE;
	private String GMT;
	private Boolean DST_ADJUST;
	private Integer IDIOMA;
	private Integer TONALP;
	private Integer NAT_PORT;
	private Boolean SURVIVE;
	/**
	 * This list and survAnswJsonList have setters, but ipRouteJsonList does not and is read-only
	 * here.
	 */
	private List<JAccessJson> accessJsonList;
	/**
	 * The getter returns null when nothing has assigned the list, so callers that iterate it
	 * should check first.
	 */
	private List<JIpRouteJson> ipRouteJsonList;
	/**
	 * Elements are JSurvAnswJson objects; copying the list reference alone shares them, so an
	 * independent copy needs each element's clone.
	 */
	private List<JSurvAnswJson> survAnswJsonList;
	private Integer SNMP_PORTA;
	private String SNMP_COMMN;
	private String SNMP_CONTC;
	private String SNMP_LOCAL;
	/**
	 * These are five numbered slots, 0 to 4, each with its own pair of accessors; there is no list
	 * form, so a sixth value needs a new field.
	 */
	private String SNMP_NMS0;
	private String SNMP_NMS1;
	private String SNMP_NMS2;
	private String SNMP_NMS3;
	private String SNMP_NMS4;

	public String getALIAS()
	{
		return ALIAS;
	}

	public void setALIAS(String ALIAS)
	{
		this.ALIAS = ALIAS;
	}

	public Integer getNUMERIC_ID()
	{
		return NUMERIC_ID;
	}

	public void setNUMERIC_ID(Integer NUMERIC_ID)
	{
		this.NUMERIC_ID = NUMERIC_ID;
	}

	public String getMac()
	{
		return mac;
	}

	public String getLocip()
	{
		return locip;
	}

	public String getMask()
	{
		return mask;
	}

	public String getDefgw()
	{
		return defgw;
	}

	public String getDnspri()
	{
		return dnspri;
	}

	public String getDnssec()
	{
		return dnssec;
	}

	public Boolean getUsaDhcp()
	{
		return usaDhcp;
	}

	public Integer getICMP_STAT()
	{
		return ICMP_STAT;
	}

	public void setICMP_STAT(Integer ICMP_STAT)
	{
		this.ICMP_STAT = ICMP_STAT;
	}

	public Boolean getCONFORT()
	{
		return CONFORT;
	}

	public void setCONFORT(Boolean CONFORT)
	{
		this.CONFORT = CONFORT;
	}

	public String getFLASH_STR()
	{
		return FLASH_STR;
	}

	public void setFLASH_STR(String FLASH_STR)
	{
		this.FLASH_STR = FLASH_STR;
	}

	public Integer getTELNET_NUM()
	{
		return TELNET_NUM;
	}

	public void setTELNET_NUM(Integer TELNET_NUM)
	{
		this.TELNET_NUM = TELNET_NUM;
	}

	public Integer getTELNET_PORT()
	{
		return TELNET_PORT;
	}

	public void setTELNET_PORT(Integer TELNET_PORT)
	{
		this.TELNET_PORT = TELNET_PORT;
	}

	public Integer getTELNET_MIN()
	{
		return TELNET_MIN;
	}

	public void setTELNET_MIN(Integer TELNET_MIN)
	{
		this.TELNET_MIN = TELNET_MIN;
	}

	public Boolean getNTP_USE()
	{
		return NTP_USE;
	}

	public void setNTP_USE(Boolean NTP_USE)
	{
		this.NTP_USE = NTP_USE;
	}

	public String getGMT()
	{
		return GMT;
	}

	public void setGMT(String GMT)
	{
		this.GMT = GMT;
	}

	public Boolean getDST_ADJUST()
	{
		return DST_ADJUST;
	}

	public void setDST_ADJUST(Boolean DST_ADJUST)
	{
		this.DST_ADJUST = DST_ADJUST;
	}

	public Integer getIDIOMA()
	{
		return IDIOMA;
	}

	public void setIDIOMA(Integer IDIOMA)
	{
		this.IDIOMA = IDIOMA;
	}

	public Integer getTONALP()
	{
		return TONALP;
	}

	public void setTONALP(Integer TONALP)
	{
		this.TONALP = TONALP;
	}

	public Integer getNAT_PORT()
	{
		return NAT_PORT;
	}

	public void setNAT_PORT(Integer NAT_PORT)
	{
		this.NAT_PORT = NAT_PORT;
	}

	public Boolean getSURVIVE()
	{
		return SURVIVE;
	}

	public void setSURVIVE(Boolean SURVIVE)
	{
		this.SURVIVE = SURVIVE;
	}

	public List<JAccessJson> getAccessJsonList()
	{
		return accessJsonList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through
	 * getAccessJsonList.
	 */
	public void setAccessJsonList(List<JAccessJson> accessJsonList)
	{
		this.accessJsonList = accessJsonList;
	}

	public List<JIpRouteJson> getIpRouteJsonList()
	{
		return ipRouteJsonList;
	}

	public List<JSurvAnswJson> getSurvAnswJsonList()
	{
		return survAnswJsonList;
	}

	public void setSurvAnswJsonList(List<JSurvAnswJson> survAnswJsonList)
	{
		this.survAnswJsonList = survAnswJsonList;
	}

	public Integer getSNMP_PORTA()
	{
		return SNMP_PORTA;
	}

	/**
	 * Stored as given, with no range check, so any Integer is kept, including null or a negative
	 * value.
	 */
	public void setSNMP_PORTA(Integer SNMP_PORTA)
	{
		this.SNMP_PORTA = SNMP_PORTA;
	}

	public String getSNMP_COMMN()
	{
		return SNMP_COMMN;
	}

	public void setSNMP_COMMN(String SNMP_COMMN)
	{
		// String values such as this one are kept verbatim, with no trimming or length check here.
		this.SNMP_COMMN = SNMP_COMMN;
	}

	public String getSNMP_CONTC()
	{
		return SNMP_CONTC;
	}

	public void setSNMP_CONTC(String SNMP_CONTC)
	{
		this.SNMP_CONTC = SNMP_CONTC;
	}

	public String getSNMP_LOCAL()
	{
		return SNMP_LOCAL;
	}

	public void setSNMP_LOCAL(String SNMP_LOCAL)
	{
		this.SNMP_LOCAL = SNMP_LOCAL;
	}

	public String getSNMP_NMS0()
	{
		return SNMP_NMS0;
	}

	public void setSNMP_NMS0(String SNMP_NMS0)
	{
		this.SNMP_NMS0 = SNMP_NMS0;
	}

	public String getSNMP_NMS1()
	{
		return SNMP_NMS1;
	}

	public void setSNMP_NMS1(String SNMP_NMS1)
	{
		this.SNMP_NMS1 = SNMP_NMS1;
	}

	public String getSNMP_NMS2()
	{
		return SNMP_NMS2;
	}

	public void setSNMP_NMS2(String SNMP_NMS2)
	{
		this.SNMP_NMS2 = SNMP_NMS2;
	}

	public String getSNMP_NMS3()
	{
		return SNMP_NMS3;
	}

	public void setSNMP_NMS3(String SNMP_NMS3)
	{
		this.SNMP_NMS3 = SNMP_NMS3;
	}

	public String getSNMP_NMS4()
	{
		return SNMP_NMS4;
	}

	public void setSNMP_NMS4(String SNMP_NMS4)
	{
		this.SNMP_NMS4 = SNMP_NMS4;
	}

}
