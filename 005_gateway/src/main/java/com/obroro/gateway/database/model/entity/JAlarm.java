/*
 * Maps one row of table alarm: an alarm or event raised for a gateway, with its code, urgency,
 * text fields and creation time. The id comes from the database identity column. The id and serial
 * number have neither getter nor setter, and argument and complement have getters but no setters,
 * so those values come only from rows read from the table. The event flag can be set but is not
 * read back through this class.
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
@Table(name = "alarm")
public class JAlarm implements Serializable
{

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "serial_number")
	private String serialNumber;

	/**
	 * Stored as a full timestamp, with both date and time, not as a date alone.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_create")
	private Date dateCreate;

	@Column(name = "code")
	private Integer code;

	@Column(name = "urgency")
	private Integer urgency;

	@Column(name = "description")
	private String description;

	@Column(name = "argument")
	private String argument;

	@Column(name = "complement")
	private String complement;

	/**
	 * True for an event, false for an alarm.
	 */
	@Column(name = "event")
	private Boolean event;

	public Date getDateCreate()
	{
		return dateCreate;
	}

	public void setDateCreate(Date dateCreate)
	{
		this.dateCreate = dateCreate;
	}

	public Integer getCode()
	{
		return code;
	}

	public void setCode(Integer code)
	{
		this.code = code;
	}

	public Integer getUrgency()
	{
		return urgency;
	}

	public void setUrgency(Integer urgency)
	{
		this.urgency = urgency;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getArgument()
	{
		return argument;
	}

	public String getComplement()
	{
		return complement;
	}

	public void setEvent(Boolean event)
	{
		this.event = event;
	}

}
