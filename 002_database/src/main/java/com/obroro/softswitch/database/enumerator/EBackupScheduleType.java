/*
 * Backup frequency choices: never, hourly, daily, weekly, monthly or scheduled.
 */
package com.obroro.softswitch.database.enumerator;

public enum EBackupScheduleType
{
	NEVER,
	HOURLY,
	DAILY,
	WEEKLY,
	MONTHLY,
	SCHEDULED
}
