/*
 * JPA entity for the user table: one account keyed by email, with name, password, preferred
 * language and last access time.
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
@Table(name = "user")
public class JUser implements Serializable
{

	/**
	 * The email is the primary key, so changing it addresses a different row instead of updating
	 * this one.
	 */
	@Id
	@Column(name = "email")
	private String email;

	@Column(name = "name")
	private String name;

	/**
	 * Maps the _password column without transforming the value.
	 */
	@Column(name = "_password")
	private String password;

	/**
	 * The web test expects codes such as pt_BR here after a language switch.
	 */
	@Column(name = "language")
	private String language;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_access")
	private Date lastAccess;

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public Date getLastAccess()
	{
		return lastAccess;
	}

	public void setLastAccess(Date lastAccess)
	{
		this.lastAccess = lastAccess;
	}

}
