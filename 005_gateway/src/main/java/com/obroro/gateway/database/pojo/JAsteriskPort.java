/*
 * Immutable value holding an extension with its secret and caller id; it is ordered and printed by
 * the extension alone.
 */
package com.obroro.gateway.database.pojo;

import java.io.Serializable;

public class JAsteriskPort implements Serializable, Comparable<JAsteriskPort>
{

	private final String extension;

	private final String secret;

	private final String callerid;

	public JAsteriskPort(String extension, String secret, String callerid)
	{
		this.extension = extension;
		this.secret = secret;
		this.callerid = callerid;
	}

	public String getExtension()
	{
		return extension;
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
	public int compareTo(JAsteriskPort other)
	{
		// Length is compared first, so "9" comes before "10" and "10" before "100"; equal lengths
		// fall back to plain string order. A null extension throws NullPointerException.
		int result = Integer.compare(extension.length(), other.extension.length());
		return result != 0 ? result : extension.compareTo(other.extension);
	}

	@Override
	public String toString()
	{
		return extension;
	}

}
