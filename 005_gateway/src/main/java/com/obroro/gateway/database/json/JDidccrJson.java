/*
 * Holds the WHITL flag and the list of CCR rows.
 */
package com.obroro.gateway.database.json;

import java.io.Serializable;
import java.util.List;

/**
 * DID/CCR settings of a gateway.
 */
public class JDidccrJson implements Serializable
{

	private Boolean WHITL;
	/**
	 * Getter and setter pass the list by reference, so every holder sees changes; this class has
	 * no clone.
	 */
	private List<JCcrJson> ccrTblJsonList;

	public Boolean getWHITL()
	{
		return WHITL;
	}

	public void setWHITL(Boolean WHITL)
	{
		this.WHITL = WHITL;
	}

	public List<JCcrJson> getCcrTblJsonList()
	{
		return ccrTblJsonList;
	}

	public void setCcrTblJsonList(List<JCcrJson> ccrTblJsonList)
	{
		this.ccrTblJsonList = ccrTblJsonList;
	}

}
