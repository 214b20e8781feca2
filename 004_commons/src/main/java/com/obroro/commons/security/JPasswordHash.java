/*
 * Public hash draws a fresh salt and delegates to the private hash, which builds the four-part
 * string. matches splits a stored value, recomputes with its own count and salt, and compares the
 * two strings.
 */
package com.obroro.commons.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Salted PBKDF2 password hashes, stored as "pbkdf2$iterations$salt$hash" (Base64). A stored value in any other form is an
 * older unsalted MD5 hash, which still verifies until the password is changed.
 */
public final class JPasswordHash
{

	private static final String PREFIX = "pbkdf2";

	/**
	 * Used only for new hashes; matches reads the count from the stored string, so changing this
	 * leaves existing hashes verifiable.
	 */
	private static final int ITERATIONS = 600000;

	private static final SecureRandom RANDOM = new SecureRandom();

	private JPasswordHash()
	{
	}

	public static String hash(String password)
	{
		// 16 random bytes become a 24-character Base64 salt, so two hashes of one password differ.
		byte[] salt = new byte[16];
		RANDOM.nextBytes(salt);
		return hash(password, salt, ITERATIONS);
	}

	public static boolean matches(String password, String stored)
	{
		if (password == null || stored == null)
		{
			return false;
		}

		String[] parts = stored.split("\\$");
		// Anything not split into exactly four parts with the prefix is checked as MD5 hex; a
		// non-numeric count or bad Base64 salt throws instead of returning false.
		String computed = (parts.length == 4 && parts[0].equals(PREFIX))
				? hash(password, Base64.getDecoder().decode(parts[2]), Integer.parseInt(parts[1]))
				: JMd5.encryptStringToMd5(password);

		// Whole strings can be compared because the recomputed value reuses the stored prefix,
		// count and salt, leaving only the key to differ.
		return MessageDigest.isEqual(computed.getBytes(StandardCharsets.UTF_8), stored.getBytes(StandardCharsets.UTF_8));
	}

	private static String hash(String password, byte[] salt, int iterations)
	{
		try
		{
			// 256 bits gives a 32-byte key, 44 Base64 characters; a null password throws
			// NullPointerException here.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);
			byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
			Base64.Encoder encoder = Base64.getEncoder();

			return PREFIX + "$" + iterations + "$" + encoder.encodeToString(salt) + "$" + encoder.encodeToString(key);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
	}

}
