/*
 * Read-only projection with no table of its own. It joins association columns with the gateway's
 * name and numeric id, and it is filled only from native result rows mapped by column name, since
 * it has no setters.
 */
package com.obroro.gateway.database.model.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Row of an association joined with its gateway, read by native query only.
 */
@Entity
public class JAssociationInfo implements Serializable
{

	/**
	 * Every result row must carry an id column that is unique within the result, because the
	 * persistence provider identifies instances by it and would merge rows that share one.
	 */
	@Id
	@Column(name = "id")
	private Long id;

	@Column(name = "name")
	private String name;

	@Column(name = "numeric_id")
	private Integer numericId;

	@Column(name = "serial_number")
	private String serialNumber;

	@Column(name = "gateway_slot")
	private Integer gatewaySlot;

	@Column(name = "gateway_port")
	private Integer gatewayPort;

	@Column(name = "extension")
	private String extension;

	public String getName()
	{
		return name;
	}

	public Integer getNumericId()
	{
		return numericId;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public Integer getGatewaySlot()
	{
		return gatewaySlot;
	}

	public Integer getGatewayPort()
	{
		return gatewayPort;
	}

	public String getExtension()
	{
		return extension;
	}

}
