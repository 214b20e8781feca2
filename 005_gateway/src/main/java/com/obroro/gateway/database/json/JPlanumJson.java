/*
 * One numbering plan row, cloneable and sortable by its DIAL string.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * Numbering plan entry of a gateway, ordered by dial (ignoring the "!" marker).
 */
public class JPlanumJson implements Serializable, Cloneable, Comparable<JPlanumJson>
{

	/**
	 * idx can be set but has no getter here.
	 */
	private Integer idx;
	private String DIAL;
	private Integer actioncode;
	private String description;

	public void setIdx(Integer idx)
	{
		this.idx = idx;
	}

	public String getDIAL()
	{
		return DIAL;
	}

	public void setDIAL(String DIAL)
	{
		this.DIAL = DIAL;
	}

	public Integer getActioncode()
	{
		return actioncode;
	}

	public void setActioncode(Integer actioncode)
	{
		this.actioncode = actioncode;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public JPlanumJson clone() throws CloneNotSupportedException
	{
		return (JPlanumJson) super.clone();
	}

	@Override
	public int compareTo(JPlanumJson other)
	{
		// replace removes every !, not just a leading one; a null DIAL counts as empty and sorts
		// before any dial.
		String dial = DIAL == null ? "" : DIAL.replace("!", "");
		String otherDial = other.DIAL == null ? "" : other.DIAL.replace("!", "");
		// String order, not numeric, so 10 sorts before 9; !12 and 12 compare equal though equals
		// is not overridden, so a sorted set keeps only one.
		return dial.compareTo(otherDial);
	}

}
