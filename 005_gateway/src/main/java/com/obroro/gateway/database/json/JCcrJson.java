/*
 * Holds one CCRL string and can be cloned.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * CCR table row of a gateway.
 */
public class JCcrJson implements Serializable, Cloneable
{

	private String CCRL;

	public String getCCRL()
	{
		return CCRL;
	}

	public void setCCRL(String CCRL)
	{
		this.CCRL = CCRL;
	}

	/**
	 * The only field is an immutable String, so the shallow copy shares nothing mutable.
	 */
	@Override
	public JCcrJson clone() throws CloneNotSupportedException
	{
		return (JCcrJson) super.clone();
	}

}
