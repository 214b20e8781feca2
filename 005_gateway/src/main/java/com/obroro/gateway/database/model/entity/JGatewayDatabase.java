/*
 * Maps table gateway_database: one row per gateway, keyed by its serial number, holding its name,
 * numeric id, version and content text. The key and the numeric id have no setters, so they come
 * only from the table, while checked is an in-memory mark that is not stored.
 */
package com.obroro.gateway.database.model.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "gateway_database")
public class JGatewayDatabase implements Serializable
{

	/**
	 * The serial number is the natural primary key rather than a generated id, and restore points
	 * find their gateway by it.
	 */
	@Id
	@Column(name = "serial_number")
	private String serialNumber;

	@Column(name = "name")
	private String name;

	@Column(name = "numeric_id")
	private Integer numericId;

	@Column(name = "version")
	private String version;

	@Column(name = "content")
	private String content;

	/**
	 * Not persisted; it is null until set and is lost on reload.
	 */
	@Transient
	private Boolean checked;

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Integer getNumericId()
	{
		return numericId;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public Boolean getChecked()
	{
		return checked;
	}

	public void setChecked(Boolean checked)
	{
		this.checked = checked;
	}

}
