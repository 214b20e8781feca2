/*
 * Flags and hotline string for one port of a slot, displayed by its number.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * Port settings of a slot.
 */
public class JPortJson implements Serializable
{

	/**
	 * No accessor exists; only toString reads num.
	 */
	private Integer num;
	private Integer FXO_FLG;
	private Integer FXS_FLG;
	private Integer IND_FLS;
	private String HOTL;

	public Integer getFXO_FLG()
	{
		return FXO_FLG;
	}

	public void setFXO_FLG(Integer FXO_FLG)
	{
		this.FXO_FLG = FXO_FLG;
	}

	public Integer getFXS_FLG()
	{
		return FXS_FLG;
	}

	public void setFXS_FLG(Integer FXS_FLG)
	{
		this.FXS_FLG = FXS_FLG;
	}

	public Integer getIND_FLS()
	{
		return IND_FLS;
	}

	public void setIND_FLS(Integer IND_FLS)
	{
		this.IND_FLS = IND_FLS;
	}

	public String getHOTL()
	{
		return HOTL;
	}

	public void setHOTL(String HOTL)
	{
		this.HOTL = HOTL;
	}

	@Override
	public String toString()
	{
		// Pads to two digits, so 7 prints as 07 and 12 stays 12.
		return String.format("%02d", num);
	}

}
