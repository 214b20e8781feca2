/*
 * Stateless session bean exposing IBackupDao locally; all behaviour comes from AGenericDao, which
 * the constructor configures to manage JBackup entities.
 */
package com.obroro.softswitch.database.model.dao.impl;

import com.obroro.softswitch.database.model.dao.IBackupDao;
import com.obroro.softswitch.database.model.entity.JBackup;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(value = IBackupDao.class)
public class JBackupDao extends AGenericDao<JBackup, Long> implements IBackupDao
{

	public JBackupDao()
	{
		super(JBackup.class);
	}

}
