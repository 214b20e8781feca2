/*
 * Reordering or inserting constants changes the ordinals already stored.
 */
package com.obroro.gateway.database.enumerator;

/**
 * Status of a trunk port, held by its ordinal.
 */
public enum ETypePortStatus
{
	NOTPRESENT,
	CONFIGURED,
	ROUTNOTEXIST,
	NOTCONFIGURED
}
