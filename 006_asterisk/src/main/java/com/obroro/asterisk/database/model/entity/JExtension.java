/*
 * Maps SIP peers in table sippeers, read-only here. The field extension holds column name and the
 * field name holds column fullname, so JPQL must use these field names while native SQL uses the
 * column names.
 */
package com.obroro.asterisk.database.model.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A SIP extension of the PBX (its realtime table of SIP peers).
 */
@Entity
@Table(name = "sippeers")
public class JExtension implements Serializable, Comparable<JExtension>
{

	/**
	 * The extension is the primary key, so two rows with the same name value would be treated as
	 * one instance.
	 */
	@Id
	@Column(name = "name")
	private String extension;

	@Column(name = "fullname")
	private String name;

	@Column(name = "secret")
	private String secret;

	@Column(name = "callerid")
	private String callerid;

	public String getExtension()
	{
		return extension;
	}

	public String getName()
	{
		return name;
	}

	public String getSecret()
	{
		return secret;
	}

	public String getCallerid()
	{
		return callerid;
	}

	/**
	 * Shorter extensions first, so numeric extensions sort by value.
	 */
	@Override
	public int compareTo(JExtension other)
	{
		int result = Integer.compare(extension.length(), other.extension.length());
		return result != 0 ? result : extension.compareTo(other.extension);
	}

}
