/*
 * Mutable holder for one access account, with an independent clone.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * Access account of a gateway.
 */
public class JAccessJson implements Serializable, Cloneable
{

	/**
	 * Has a setter but no getter in this class.
	 */
	private Integer number;
	private String NAME;
	private String PASSWORD;
	private String ACCOUNT;

	public void setNumber(Integer number)
	{
		this.number = number;
	}

	public String getNAME()
	{
		return NAME;
	}

	public void setNAME(String NAME)
	{
		this.NAME = NAME;
	}

	public String getPASSWORD()
	{
		return PASSWORD;
	}

	public void setPASSWORD(String PASSWORD)
	{
		this.PASSWORD = PASSWORD;
	}

	public String getACCOUNT()
	{
		return ACCOUNT;
	}

	public void setACCOUNT(String ACCOUNT)
	{
		this.ACCOUNT = ACCOUNT;
	}

	/**
	 * Shallow copy, but every field is an immutable Integer or String, so the clone is
	 * independent; with Cloneable implemented the exception never occurs.
	 */
	@Override
	public JAccessJson clone() throws CloneNotSupportedException
	{
		return (JAccessJson) super.clone();
	}

}
