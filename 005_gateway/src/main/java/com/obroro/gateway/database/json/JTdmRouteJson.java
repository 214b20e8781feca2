/*
 * Mutable route record whose number gives its natural order and whose TRNAME is its display text;
 * clone gives a field-by-field copy.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * TDM route (trunk) of a gateway, ordered by number.
 */
public class JTdmRouteJson implements Serializable, Cloneable, Comparable<JTdmRouteJson>
{

	/**
	 * Sort key read by compareTo, so it must be set before routes are sorted.
	 */
	private Integer num;
	private String TRNAME;
	private String TRUSER;
	private String TRPASW;
	private Integer TRTREG;
	private Integer TRTENP;
	private Integer TRTATP;
	private Integer TRMAXC;
	private Integer TRCRIT;
	private Boolean TREARLY;

	public Integer getNum()
	{
		return num;
	}

	public void setNum(Integer num)
	{
		this.num = num;
	}

	public String getTRNAME()
	{
		return TRNAME;
	}

	public void setTRNAME(String TRNAME)
	{
		this.TRNAME = TRNAME;
	}

	public String getTRUSER()
	{
		return TRUSER;
	}

	public void setTRUSER(String TRUSER)
	{
		this.TRUSER = TRUSER;
	}

	public String getTRPASW()
	{
		return TRPASW;
	}

	public void setTRPASW(String TRPASW)
	{
		this.TRPASW = TRPASW;
	}

	public Integer getTRTREG()
	{
		return TRTREG;
	}

	public void setTRTREG(Integer TRTREG)
	{
		this.TRTREG = TRTREG;
	}

	public Integer getTRTENP()
	{
		return TRTENP;
	}

	public void setTRTENP(Integer TRTENP)
	{
		this.TRTENP = TRTENP;
	}

	public Integer getTRTATP()
	{
		return TRTATP;
	}

	public void setTRTATP(Integer TRTATP)
	{
		this.TRTATP = TRTATP;
	}

	public Integer getTRMAXC()
	{
		return TRMAXC;
	}

	public void setTRMAXC(Integer TRMAXC)
	{
		this.TRMAXC = TRMAXC;
	}

	public Integer getTRCRIT()
	{
		return TRCRIT;
	}

	public void setTRCRIT(Integer TRCRIT)
	{
		this.TRCRIT = TRCRIT;
	}

	public Boolean getTREARLY()
	{
		return TREARLY;
	}

	public void setTREARLY(Boolean TREARLY)
	{
		this.TREARLY = TREARLY;
	}

	@Override
	public JTdmRouteJson clone() throws CloneNotSupportedException
	{
		// Every field is a String or a wrapper, and all of these are immutable, so the shallow
		// copy shares nothing that can change.
		return (JTdmRouteJson) super.clone();
	}

	@Override
	public int compareTo(JTdmRouteJson other)
	{
		// Sorts ascending by num, so 1 comes before 3. A null num on either side throws
		// NullPointerException. Two routes with equal num compare as 0, so a sorted set keeps only
		// one of them.
		return num.compareTo(other.num);
	}

	@Override
	public String toString()
	{
		// Returns null when TRNAME was never set.
		return TRNAME;
	}

}
