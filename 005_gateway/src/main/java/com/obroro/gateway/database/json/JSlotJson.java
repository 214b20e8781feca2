/*
 * Mutable settings record of one gateway slot: a slot number, an address string, a long run of
 * nullable Integer and Boolean parameters, and the slot's port list. Most parameters have plain
 * getter and setter pairs. The address and the port list are read-only here, and the number is
 * reached only through toString, which renders it as a two-digit label.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;
import java.util.List;

/**
 * Slot settings of a gateway.
 */
public class JSlotJson implements Serializable
{

	/**
	 * No accessor reads or writes this field; toString is its only use in this class.
	 */
	private Integer num;
	/**
	 * Read-only through this class, since no setter exists, unlike the parameter fields below.
	 */
	private String slotIp;
	/**
	 * Parameters use wrapper types, so null means not set; assigning a null getter result to a
	 * primitive int unboxes it and throws NullPointerException.
	 */
	private Integer TOS_RTP;
	private Integer INI_RTP;
	private Integer GLB_FLS;
	private Integer PRIOSYN;
	private Integer NCHAN;
	private Integer PERFIL;
	/**
	 * Boolean wrappers have three states: null, true and false. Test with Boolean.TRUE.equals(...)
	 * to treat null as false without an unboxing exception.
	 */
	private Boolean UNIDIR;
	private Boolean MFCREP;
	private Boolean MFCIDA;
	private Boolean MFCLOWS;
	private Boolean SYNC;
	private Boolean CRC4TX;
	private Boolean CRC4IW;
	private Integer MODE;
	private Integer NDIGTT;
	private Integer LATE_ANS;
	private Integer PTDDC;
	private Integer PTDAT;
	private Integer PTTDAT;
	private Integer PTMFC;
	private Integer PRIPTMP;
	private Integer PRISWTY;
	private Integer PRITXCP;
	private Integer PRICDTY;
	private Integer PRIN200;
	private Integer PRIT200;
	private Integer PRIT203;
	private Integer PRIT305;
	private Integer PRIK;
	/**
	 * The getter hands back this same list reference, so changes made through it change the slot.
	 */
	private List<JPortJson> portJsonList;

	public String getSlotIp()
	{
		return slotIp;
	}

	public Integer getTOS_RTP()
	{
		return TOS_RTP;
	}

	/**
	 * Setters store the value as given, with no range check, and null is allowed.
	 */
	public void setTOS_RTP(Integer TOS_RTP)
	{
		this.TOS_RTP = TOS_RTP;
	}

	public Integer getINI_RTP()
	{
		return INI_RTP;
	}

	public void setINI_RTP(Integer INI_RTP)
	{
		this.INI_RTP = INI_RTP;
	}

	public Integer getGLB_FLS()
	{
		return GLB_FLS;
	}

	public void setGLB_FLS(Integer GLB_FLS)
	{
		this.GLB_FLS = GLB_FLS;
	}

	public Integer getPRIOSYN()
	{
		return PRIOSYN;
	}

	public void setPRIOSYN(Integer PRIOSYN)
	{
		this.PRIOSYN = PRIOSYN;
	}

	public Integer getNCHAN()
	{
		return NCHAN;
	}

	public void setNCHAN(Integer NCHAN)
	{
		this.NCHAN = NCHAN;
	}

	public Integer getPERFIL()
	{
		return PERFIL;
	}

	public void setPERFIL(Integer PERFIL)
	{
		this.PERFIL = PERFIL;
	}

	public Boolean getUNIDIR()
	{
		return UNIDIR;
	}

	public void setUNIDIR(Boolean UNIDIR)
	{
		this.UNIDIR = UNIDIR;
	}

	public Boolean getMFCREP()
	{
		return MFCREP;
	}

	public void setMFCREP(Boolean MFCREP)
	{
		this.MFCREP = MFCREP;
	}

	public Boolean getMFCIDA()
	{
		return MFCIDA;
	}

	public void setMFCIDA(Boolean MFCIDA)
	{
		this.MFCIDA = MFCIDA;
	}

	public Boolean getMFCLOWS()
	{
		return MFCLOWS;
	}

	public void setMFCLOWS(Boolean MFCLOWS)
	{
		this.MFCLOWS = MFCLOWS;
	}

	public Boolean getSYNC()
	{
		return SYNC;
	}

	public void setSYNC(Boolean SYNC)
	{
		this.SYNC = SYNC;
	}

	public Boolean getCRC4TX()
	{
		return CRC4TX;
	}

	public void setCRC4TX(Boolean CRC4TX)
	{
		this.CRC4TX = CRC4TX;
	}

	public Boolean getCRC4IW()
	{
		return CRC4IW;
	}

	public void setCRC4IW(Boolean CRC4IW)
	{
		this.CRC4IW = CRC4IW;
	}

	public Integer getMODE()
	{
		return MODE;
	}

	public void setMODE(Integer MODE)
	{
		this.MODE = MODE;
	}

	public Integer getNDIGTT()
	{
		return NDIGTT;
	}

	public void setNDIGTT(Integer NDIGTT)
	{
		this.NDIGTT = NDIGTT;
	}

	public Integer getLATE_ANS()
	{
		return LATE_ANS;
	}

	public void setLATE_ANS(Integer LATE_ANS)
	{
		this.LATE_ANS = LATE_ANS;
	}

	public Integer getPTDDC()
	{
		return PTDDC;
	}

	public void setPTDDC(Integer PTDDC)
	{
		this.PTDDC = PTDDC;
	}

	public Integer getPTDAT()
	{
		return PTDAT;
	}

	public void setPTDAT(Integer PTDAT)
	{
		this.PTDAT = PTDAT;
	}

	public Integer getPTTDAT()
	{
		return PTTDAT;
	}

	public void setPTTDAT(Integer PTTDAT)
	{
		this.PTTDAT = PTTDAT;
	}

	public Integer getPTMFC()
	{
		return PTMFC;
	}

	public void setPTMFC(Integer PTMFC)
	{
		this.PTMFC = PTMFC;
	}

	public Integer getPRIPTMP()
	{
		return PRIPTMP;
	}

	public void setPRIPTMP(Integer PRIPTMP)
	{
		this.PRIPTMP = PRIPTMP;
	}

	public Integer getPRISWTY()
	{
		return PRISWTY;
	}

	public void setPRISWTY(Integer PRISWTY)
	{
		this.PRISWTY = PRISWTY;
	}

	public Integer getPRITXCP()
	{
		return PRITXCP;
	}

	public void setPRITXCP(Integer PRITXCP)
	{
		this.PRITXCP = PRITXCP;
	}

	public Integer getPRICDTY()
	{
		return PRICDTY;
	}

	public void setPRICDTY(Integer PRICDTY)
	{
		this.PRICDTY = PRICDTY;
	}

	public Integer getPRIN200()
	{
		return PRIN200;
	}

	public void setPRIN200(Integer PRIN200)
	{
		this.PRIN200 = PRIN200;
	}

	public Integer getPRIT200()
	{
		return PRIT200;
	}

	public void setPRIT200(Integer PRIT200)
	{
		this.PRIT200 = PRIT200;
	}

	public Integer getPRIT203()
	{
		return PRIT203;
	}

	public void setPRIT203(Integer PRIT203)
	{
		this.PRIT203 = PRIT203;
	}

	public Integer getPRIT305()
	{
		return PRIT305;
	}

	public void setPRIT305(Integer PRIT305)
	{
		this.PRIT305 = PRIT305;
	}

	public Integer getPRIK()
	{
		return PRIK;
	}

	public void setPRIK(Integer PRIK)
	{
		this.PRIK = PRIK;
	}

	public List<JPortJson> getPortJsonList()
	{
		return portJsonList;
	}

	@Override
	public String toString()
	{
		// Zero-pads to at least two digits: num 3 gives "03" and 12 gives "12", while 123 gives
		// "123" because the width is only a minimum.
		return String.format("%02d", num);
	}

}
