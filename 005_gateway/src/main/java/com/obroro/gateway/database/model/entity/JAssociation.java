/*
 * Maps table association: an extension and its SIP credentials bound to one physical port on a
 * gateway, together with line limits, a registry time and a ringing priority. The gateway side is
 * located by three plain columns (serial number, slot and port) rather than by relations. The
 * three transient flags are never stored. Callers fill them in memory, and they return to null
 * whenever the row is reloaded.
 */
package com.obroro.gateway.database.model.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "association")
public class JAssociation implements Serializable
{

	/**
	 * The database identity column assigns this value on insert, so it is null before persisting
	 * and has no setter.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "serial_number")
	private String serialNumber;

	/**
	 * Together with gatewayPort and serialNumber, this identifies the gateway port the extension
	 * is bound to; nothing here checks that such a port exists.
	 */
	@Column(name = "gateway_slot")
	private Integer gatewaySlot;

	@Column(name = "gateway_port")
	private Integer gatewayPort;

	/**
	 * A plain String copied into the row; no link to the extension table is enforced here.
	 */
	@Column(name = "extension")
	private String extension;

	/**
	 * The secret is kept and returned exactly as set; getSecret hands out the stored value
	 * unchanged.
	 */
	@Column(name = "secret")
	private String secret;

	@Column(name = "callerid")
	private String callerid;

	@Column(name = "outbound_traffic_max_lines")
	private Integer outboundTrafficMaxLines;

	@Column(name = "new_connection_max_lines")
	private Integer newConnectionMaxLines;

	@Column(name = "registry_time")
	private Integer registryTime;

	/**
	 * Writable through its setter, but this class has no getter for it, so the value is only
	 * written, never read, from here.
	 */
	@Column(name = "ringing_priority")
	private Integer ringingPriority;

	/**
	 * Not persisted; a null value means the check has not been made yet, which is not the same as
	 * false.
	 */
	@Transient
	private Boolean extensionExists;

	/**
	 * Not persisted; like extensionExists, it is null until a caller fills it.
	 */
	@Transient
	private Boolean gatewayPortExists;

	/**
	 * Not persisted; a selection mark that is null until set.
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

	public Integer getGatewaySlot()
	{
		return gatewaySlot;
	}

	public void setGatewaySlot(Integer gatewaySlot)
	{
		this.gatewaySlot = gatewaySlot;
	}

	public Integer getGatewayPort()
	{
		return gatewayPort;
	}

	public void setGatewayPort(Integer gatewayPort)
	{
		this.gatewayPort = gatewayPort;
	}

	public String getExtension()
	{
		return extension;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	public String getSecret()
	{
		return secret;
	}

	public void setSecret(String secret)
	{
		this.secret = secret;
	}

	public String getCallerid()
	{
		return callerid;
	}

	public void setCallerid(String callerid)
	{
		this.callerid = callerid;
	}

	public Integer getOutboundTrafficMaxLines()
	{
		return outboundTrafficMaxLines;
	}

	public void setOutboundTrafficMaxLines(Integer outboundTrafficMaxLines)
	{
		this.outboundTrafficMaxLines = outboundTrafficMaxLines;
	}

	public Integer getNewConnectionMaxLines()
	{
		return newConnectionMaxLines;
	}

	public void setNewConnectionMaxLines(Integer newConnectionMaxLines)
	{
		this.newConnectionMaxLines = newConnectionMaxLines;
	}

	public Integer getRegistryTime()
	{
		return registryTime;
	}

	public void setRegistryTime(Integer registryTime)
	{
		this.registryTime = registryTime;
	}

	public void setRingingPriority(Integer ringingPriority)
	{
		this.ringingPriority = ringingPriority;
	}

	public Boolean getExtensionExists()
	{
		return extensionExists;
	}

	public void setExtensionExists(Boolean extensionExists)
	{
		this.extensionExists = extensionExists;
	}

	public Boolean getGatewayPortExists()
	{
		return gatewayPortExists;
	}

	public void setGatewayPortExists(Boolean gatewayPortExists)
	{
		this.gatewayPortExists = gatewayPortExists;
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
