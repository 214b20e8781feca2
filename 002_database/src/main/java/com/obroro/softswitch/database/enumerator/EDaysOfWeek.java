/*
 * Days of the week, each holding a digit string, Sunday "0" through Saturday "6", read back by
 * getDay.
 */
package com.obroro.softswitch.database.enumerator;

public enum EDaysOfWeek
{
	SUNDAY("0"),
	MONDAY("1"),
	TUESDAY("2"),
	WEDNESDAY("3"),
	THURSDAY("4"),
	FRIDAY("5"),
	SATURDAY("6");

	private final String day;

	EDaysOfWeek(String day)
	{
		this.day = day;
	}

	public String getDay()
	{
		return day;
	}
}
