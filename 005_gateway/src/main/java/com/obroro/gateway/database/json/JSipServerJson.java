/*
 * Holds every setting of one SIP server: domain, outbound server and port, a second set with the
 * _A suffix, timing, codec and fax numbers, media flags, subscription credentials and timers, plus
 * two nested lists, the codec order and the dial table. Members are plain get/set pairs except
 * num, which is only read, and SUBSCAUTH, which is only written. clone holds the only logic:
 * scalars are copied by Object.clone and the dial table is rebuilt, while the codec order list
 * stays shared.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * SIP server of a gateway; num is its 1-based position.
 */
public class JSipServerJson implements Serializable, Cloneable
{

	/**
	 * No setter here, and the 1-based rule is not enforced by this class.
	 */
	private Integer num;
	private String DOMAIN;
	private String OUTBSRV;
	private Integer PORT;
	private String DOMAIN_A;
	private String OUTBSRV_A;
	private Integer PORT_A;
	private Integer TIMEFR;
	private Integer CODEC_TE;
	private Integer FAXMODE;
	private Boolean LEC_HAB;
	private Boolean VAD_HAB;
	private Boolean CNG_HAB;
	private Boolean AGC_HAB;
	/**
	 * clone does not rebuild this list, so a clone and its original share it and its
	 * JCodecOrderJson items; editing either codec order changes both.
	 */
	private List<JCodecOrderJson> codecOrderJsonList;
	private String SUBSCUSER;
	private String SUBSCPASS;
	/**
	 * Write-only; no getter exists in this class.
	 */
	private String SUBSCAUTH;
	private Integer SUBSCPORT;
	private Integer SUBSCTIM;
	private Integer SUBSCREGT;
	private List<JDialTableJson> dialTableJsonList;

	public Integer getNum()
	{
		return num;
	}

	public String getDOMAIN()
	{
		return DOMAIN;
	}

	public void setDOMAIN(String DOMAIN)
	{
		this.DOMAIN = DOMAIN;
	}

	public String getOUTBSRV()
	{
		return OUTBSRV;
	}

	public void setOUTBSRV(String OUTBSRV)
	{
		this.OUTBSRV = OUTBSRV;
	}

	public Integer getPORT()
	{
		return PORT;
	}

	public void setPORT(Integer PORT)
	{
		this.PORT = PORT;
	}

	public String getDOMAIN_A()
	{
		return DOMAIN_A;
	}

	public void setDOMAIN_A(String DOMAIN_A)
	{
		this.DOMAIN_A = DOMAIN_A;
	}

	public String getOUTBSRV_A()
	{
		return OUTBSRV_A;
	}

	public void setOUTBSRV_A(String OUTBSRV_A)
	{
		this.OUTBSRV_A = OUTBSRV_A;
	}

	public Integer getPORT_A()
	{
		return PORT_A;
	}

	public void setPORT_A(Integer PORT_A)
	{
		this.PORT_A = PORT_A;
	}

	public Integer getTIMEFR()
	{
		return TIMEFR;
	}

	public void setTIMEFR(Integer TIMEFR)
	{
		this.TIMEFR = TIMEFR;
	}

	public Integer getCODEC_TE()
	{
		return CODEC_TE;
	}

	public void setCODEC_TE(Integer CODEC_TE)
	{
		this.CODEC_TE = CODEC_TE;
	}

	public Integer getFAXMODE()
	{
		return FAXMODE;
	}

	public void setFAXMODE(Integer FAXMODE)
	{
		this.FAXMODE = FAXMODE;
	}

	public Boolean getLEC_HAB()
	{
		return LEC_HAB;
	}

	public void setLEC_HAB(Boolean LEC_HAB)
	{
		this.LEC_HAB = LEC_HAB;
	}

	public Boolean getVAD_HAB()
	{
		return VAD_HAB;
	}

	public void setVAD_HAB(Boolean VAD_HAB)
	{
		this.VAD_HAB = VAD_HAB;
	}

	public Boolean getCNG_HAB()
	{
		return CNG_HAB;
	}

	public void setCNG_HAB(Boolean CNG_HAB)
	{
		this.CNG_HAB = CNG_HAB;
	}

	public Boolean getAGC_HAB()
	{
		return AGC_HAB;
	}

	public void setAGC_HAB(Boolean AGC_HAB)
	{
		this.AGC_HAB = AGC_HAB;
	}

	public List<JCodecOrderJson> getCodecOrderJsonList()
	{
		return codecOrderJsonList;
	}

	public void setCodecOrderJsonList(List<JCodecOrderJson> codecOrderJsonList)
	{
		this.codecOrderJsonList = codecOrderJsonList;
	}

	public String getSUBSCUSER()
	{
		return SUBSCUSER;
	}

	public void setSUBSCUSER(String SUBSCUSER)
	{
		this.SUBSCUSER = SUBSCUSER;
	}

	public String getSUBSCPASS()
	{
		return SUBSCPASS;
	}

	public void setSUBSCPASS(String SUBSCPASS)
	{
		this.SUBSCPASS = SUBSCPASS;
	}

	public void setSUBSCAUTH(String SUBSCAUTH)
	{
		this.SUBSCAUTH = SUBSCAUTH;
	}

	public Integer getSUBSCPORT()
	{
		return SUBSCPORT;
	}

	public void setSUBSCPORT(Integer SUBSCPORT)
	{
		this.SUBSCPORT = SUBSCPORT;
	}

	public Integer getSUBSCTIM()
	{
		return SUBSCTIM;
	}

	public void setSUBSCTIM(Integer SUBSCTIM)
	{
		this.SUBSCTIM = SUBSCTIM;
	}

	public Integer getSUBSCREGT()
	{
		return SUBSCREGT;
	}

	public void setSUBSCREGT(Integer SUBSCREGT)
	{
		this.SUBSCREGT = SUBSCREGT;
	}

	public List<JDialTableJson> getDialTableJsonList()
	{
		return dialTableJsonList;
	}

	public void setDialTableJsonList(List<JDialTableJson> dialTableJsonList)
	{
		this.dialTableJsonList = dialTableJsonList;
	}

	@Override
	public JSipServerJson clone() throws CloneNotSupportedException
	{
		// Object.clone copies each field as is; Strings and wrappers are immutable, but both list
		// fields still point at the original's lists here.
		JSipServerJson clone = (JSipServerJson) super.clone();
		// A null dial table stays null in the clone, since the shallow copy already holds null.
		if (dialTableJsonList != null)
		{
			// A fresh list filled in the same order, so adding or removing rows on the clone
			// leaves the original untouched.
			clone.dialTableJsonList = new ArrayList<>();
			for (JDialTableJson dialTable : dialTableJsonList)
			{
				// New row objects, not shared ones; ORIG is JDialTableJson's only field, so a
				// field added there must be copied here too or the clone loses it.
				JDialTableJson copy = new JDialTableJson();
				copy.setORIG(dialTable.getORIG());
				clone.dialTableJsonList.add(copy);
			}
		}
		return clone;
	}

	@Override
	public String toString()
	{
		// String.valueOf prints 2 as "2" and an unset num as "null" rather than throwing.
		return String.valueOf(num);
	}

}
