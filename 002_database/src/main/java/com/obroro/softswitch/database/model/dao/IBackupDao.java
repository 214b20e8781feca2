/*
 * Generic create, read, update and delete for JBackup records keyed by Long.
 */
package com.obroro.softswitch.database.model.dao;

import com.obroro.softswitch.database.model.entity.JBackup;

public interface IBackupDao extends IGenericDao<JBackup, Long>
{

}
