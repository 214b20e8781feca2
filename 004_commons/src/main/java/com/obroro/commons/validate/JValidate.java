/*
 * Static checks for blank strings and email-shaped strings.
 */
package com.obroro.commons.validate;

import java.util.regex.Pattern;

public final class JValidate
{

	/**
	 * Requires one @, dot-separated domain labels, and a final label of two or more letters, so a
	 * domain with no dot fails.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	private JValidate()
	{
	}

	public static boolean isNullOrEmpty(String text)
	{
		// Trims first, so whitespace-only text counts as empty.
		return text == null || text.trim().isEmpty();
	}

	public static boolean validateEmail(String email)
	{
		return email != null && EMAIL.matcher(email).matches();
	}

}
