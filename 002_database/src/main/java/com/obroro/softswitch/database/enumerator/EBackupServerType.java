/*
 * The two kinds of backup server, FTP or SSH.
 */
package com.obroro.softswitch.database.enumerator;

public enum EBackupServerType
{
	FTP,
	SSH
}
