/*
 * Holds the columns that every trunk port table shares. Each concrete subclass supplies its own
 * table and any extra columns. The id and the mapped columns are stored, while status and checked
 * live only in memory and are dropped when the entity is reloaded.
 */
package com.obroro.gateway.database.model.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Settings of a trunk port (FXO, R2 or PRI).
 */
@MappedSuperclass
public abstract class ATrunkPort implements Serializable
{

	/**
	 * The database identity column assigns this value on insert, so it stays null until the entity
	 * is persisted; no setter exists, so callers never choose it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	/**
	 * A plain column rather than a relation: it ties the port to its gateway by serial number
	 * only.
	 */
	@Column(name = "serial_number")
	private String serialNumber;

	@Column(name = "slot")
	private Integer slot;

	@Column(name = "route")
	private Integer route;

	@Column(name = "ddc_rejection")
	private Boolean ddcRejection;

	@Column(name = "public_number")
	private String publicNumber;

	/**
	 * Not persisted; it stays null until a caller sets it for the current use.
	 */
	@Transient
	private Integer status;

	/**
	 * Not persisted; a selection mark that is null until set, so it cannot be treated as false
	 * without a null check.
	 */
	@Transient
	private Boolean checked;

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

	public Integer getSlot()
	{
		return slot;
	}

	public void setSlot(Integer slot)
	{
		this.slot = slot;
	}

	public Integer getRoute()
	{
		return route;
	}

	public void setRoute(Integer route)
	{
		this.route = route;
	}

	public Boolean getDdcRejection()
	{
		return ddcRejection;
	}

	public void setDdcRejection(Boolean ddcRejection)
	{
		this.ddcRejection = ddcRejection;
	}

	public String getPublicNumber()
	{
		return publicNumber;
	}

	public void setPublicNumber(String publicNumber)
	{
		this.publicNumber = publicNumber;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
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
