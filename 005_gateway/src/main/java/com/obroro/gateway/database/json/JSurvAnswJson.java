/*
 * Holds one ID string, used as an entry of the system settings list; clone copies the field, and
 * because String is immutable the copies stay independent.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;

/**
 * Survival answer number of a gateway.
 */
public class JSurvAnswJson implements Serializable, Cloneable
{

	private String ID;

	public String getID()
	{
		return ID;
	}

	public void setID(String ID)
	{
		this.ID = ID;
	}

	@Override
	public JSurvAnswJson clone() throws CloneNotSupportedException
	{
		return (JSurvAnswJson) super.clone();
	}

}
