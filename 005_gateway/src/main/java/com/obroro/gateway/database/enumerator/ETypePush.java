/*
 * The names shared with ETypeTask match only while both enums change together.
 */
package com.obroro.gateway.database.enumerator;

/**
 * Push tasks a gateway fetches on its next contact. Every ETypeTask but RESTORE has a constant of the same name here.
 */
public enum ETypePush
{
	REBOOT,
	DATABASE,
	TELEPHONEBASE,
	RESYNC,
	FIRMWARE
}
