/*
 * Only RESTORE has no push constant of the same name.
 */
package com.obroro.gateway.database.enumerator;

/**
 * Commands offered by the task page.
 */
public enum ETypeTask
{
	RESTORE,
	FIRMWARE,
	REBOOT,
	RESYNC
}
