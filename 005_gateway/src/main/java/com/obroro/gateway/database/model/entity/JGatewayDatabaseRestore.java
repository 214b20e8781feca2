/*
 * Maps table gateway_database_restore: a saved copy of a gateway's name, version and content,
 * taken at one moment. It is tied to the gateway only by the plain serialNumber column, with no
 * relation and no foreign-key mapping.
 */
package com.obroro.gateway.database.model.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "gateway_database_restore")
public class JGatewayDatabaseRestore implements Serializable
{

	/**
	 * Generated by the database on insert, which lets several restore points exist for the same
	 * serial number.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	/**
	 * Copied from the gateway when the point is taken; apply uses it to find the gateway it should
	 * write back to.
	 */
	@Column(name = "serial_number")
	private String serialNumber;

	@Column(name = "name")
	private String name;

	@Column(name = "version")
	private String version;

	@Column(name = "content")
	private String content;

	/**
	 * Holds the moment the point was taken; the search orders by it, newest first, and also
	 * matches it as formatted day/month/year text.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_create")
	private Date dateCreate;

	public Long getId()
	{
		return id;
	}

	public String getSerialNumber()
	{
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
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

	public Date getDateCreate()
	{
		return dateCreate;
	}

	public void setDateCreate(Date dateCreate)
	{
		this.dateCreate = dateCreate;
	}

}
