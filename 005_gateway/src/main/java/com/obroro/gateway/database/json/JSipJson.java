/*
 * SIP settings of a gateway: port, RTP and signalling numbers, fax option, the codecs it offers
 * and its SIP servers. Scalars have getters and setters; the offer list has only a getter, while
 * the server list can also be replaced. Lists are held by reference, never copied.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;
import java.util.List;

/**
 * SIP settings of a gateway.
 */
public class JSipJson implements Serializable
{

	private Integer SIPPORT;
	private Integer RTPCPU;
	private Integer RTPTOS;
	private Integer SIGTOS;
	private Integer RTPTMO;
	private Integer FAXEV;
	private List<JCodecOfferJson> codecOfferJsonList;
	/**
	 * Each server carries its own num, so list position and num can disagree if entries are
	 * reordered without renumbering.
	 */
	private List<JSipServerJson> sipServerJsonList;

	public Integer getSIPPORT()
	{
		return SIPPORT;
	}

	public void setSIPPORT(Integer SIPPORT)
	{
		this.SIPPORT = SIPPORT;
	}

	public Integer getRTPCPU()
	{
		return RTPCPU;
	}

	public void setRTPCPU(Integer RTPCPU)
	{
		this.RTPCPU = RTPCPU;
	}

	public Integer getRTPTOS()
	{
		return RTPTOS;
	}

	public void setRTPTOS(Integer RTPTOS)
	{
		this.RTPTOS = RTPTOS;
	}

	public Integer getSIGTOS()
	{
		return SIGTOS;
	}

	public void setSIGTOS(Integer SIGTOS)
	{
		this.SIGTOS = SIGTOS;
	}

	public Integer getRTPTMO()
	{
		return RTPTMO;
	}

	public void setRTPTMO(Integer RTPTMO)
	{
		this.RTPTMO = RTPTMO;
	}

	public Integer getFAXEV()
	{
		return FAXEV;
	}

	public void setFAXEV(Integer FAXEV)
	{
		this.FAXEV = FAXEV;
	}

	public List<JCodecOfferJson> getCodecOfferJsonList()
	{
		return codecOfferJsonList;
	}

	public List<JSipServerJson> getSipServerJsonList()
	{
		return sipServerJsonList;
	}

	public void setSipServerJsonList(List<JSipServerJson> sipServerJsonList)
	{
		this.sipServerJsonList = sipServerJsonList;
	}

}
