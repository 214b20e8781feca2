/*
 * JPA entity mapped to the backup table, holding one backup's schedule and the remote server it
 * may be saved to. The schedule columns hold a type string, a full timestamp, a time, a
 * day-of-week string and a day-of-month number; the entity itself does not tie any of them to
 * scheduleType. The server columns hold the remote target and its credentials. All fields are
 * wrapper types, so unset columns read as null rather than zero or false.
 */
package com.obroro.softswitch.database.model.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "backup")
public class JBackup implements Serializable
{

	@Id
	@Column(name = "id")
	private Long id;

	@Column(name = "schedule_type")
	private String scheduleType;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "schedule_date_time")
	private Date scheduleDateTime;

	/**
	 * Mapped as TIMESTAMP, so the date part of this Date is stored along with the time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "schedule_time")
	private Date scheduleTime;

	/**
	 * A String, the same type EDaysOfWeek.getDay returns; the entity does not check its content.
	 */
	@Column(name = "schedule_day_of_week")
	private String scheduleDayOfWeek;

	/**
	 * No range such as 1 to 31 is enforced here, and null is allowed.
	 */
	@Column(name = "schedule_day_of_month")
	private Integer scheduleDayOfMonth;

	@Column(name = "server_remote_save")
	private Boolean serverRemoteSave;

	@Column(name = "server_type")
	private String serverType;

	@Column(name = "server_host")
	private String serverHost;

	/**
	 * Integer wrapper, so an absent port stays null.
	 */
	@Column(name = "server_port")
	private Integer serverPort;

	@Column(name = "server_path")
	private String serverPath;

	@Column(name = "server_user")
	private String serverUser;

	/**
	 * Stored exactly as given to the setter; the entity applies no encoding of its own.
	 */
	@Column(name = "server_password")
	private String serverPassword;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getScheduleType()
	{
		return scheduleType;
	}

	public void setScheduleType(String scheduleType)
	{
		this.scheduleType = scheduleType;
	}

	public Date getScheduleDateTime()
	{
		return scheduleDateTime;
	}

	public void setScheduleDateTime(Date scheduleDateTime)
	{
		this.scheduleDateTime = scheduleDateTime;
	}

	public Date getScheduleTime()
	{
		return scheduleTime;
	}

	public void setScheduleTime(Date scheduleTime)
	{
		this.scheduleTime = scheduleTime;
	}

	public String getScheduleDayOfWeek()
	{
		return scheduleDayOfWeek;
	}

	public void setScheduleDayOfWeek(String scheduleDayOfWeek)
	{
		this.scheduleDayOfWeek = scheduleDayOfWeek;
	}

	public Integer getScheduleDayOfMonth()
	{
		return scheduleDayOfMonth;
	}

	public void setScheduleDayOfMonth(Integer scheduleDayOfMonth)
	{
		this.scheduleDayOfMonth = scheduleDayOfMonth;
	}

	public Boolean getServerRemoteSave()
	{
		return serverRemoteSave;
	}

	public void setServerRemoteSave(Boolean serverRemoteSave)
	{
		this.serverRemoteSave = serverRemoteSave;
	}

	public String getServerType()
	{
		return serverType;
	}

	public void setServerType(String serverType)
	{
		this.serverType = serverType;
	}

	public String getServerHost()
	{
		return serverHost;
	}

	public void setServerHost(String serverHost)
	{
		this.serverHost = serverHost;
	}

	public Integer getServerPort()
	{
		return serverPort;
	}

	public void setServerPort(Integer serverPort)
	{
		this.serverPort = serverPort;
	}

	public String getServerPath()
	{
		return serverPath;
	}

	public void setServerPath(String serverPath)
	{
		this.serverPath = serverPath;
	}

	public String getServerUser()
	{
		return serverUser;
	}

	public void setServerUser(String serverUser)
	{
		this.serverUser = serverUser;
	}

	public String getServerPassword()
	{
		return serverPassword;
	}

	public void setServerPassword(String serverPassword)
	{
		this.serverPassword = serverPassword;
	}

}
