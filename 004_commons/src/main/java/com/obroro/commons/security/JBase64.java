/*
 * Static helpers converting between text and Base64 using UTF-8 in both directions, passing null
 * through unchanged.
 */
package com.obroro.commons.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class JBase64
{

	private JBase64()
	{
	}

	public static String encode(String text)
	{
		return (text == null) ? null : Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(String text)
	{
		// Malformed Base64 makes the decoder throw IllegalArgumentException.
		return (text == null) ? null : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}

}
