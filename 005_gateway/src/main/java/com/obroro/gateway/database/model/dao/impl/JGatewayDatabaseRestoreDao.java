/*
 * Reads saved restore points of gateways, newest first, with an optional search over name, serial
 * number, version and creation date. The value that pattern(search) returns drives the whole
 * query: when it is null, no filter is added and no parameter is bound. The entity manager and the
 * pattern helper come from the AGatewayDao base.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.gateway.database.model.dao.IGatewayDatabaseRestoreDao;
import com.obroro.gateway.database.model.entity.JGatewayDatabaseRestore;

import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.TypedQuery;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IGatewayDatabaseRestoreDao.class)
public class JGatewayDatabaseRestoreDao extends AGatewayDao<JGatewayDatabaseRestore, Long> implements IGatewayDatabaseRestoreDao
{

	public JGatewayDatabaseRestoreDao()
	{
		super(JGatewayDatabaseRestore.class);
	}

	public List<JGatewayDatabaseRestore> readBySearch(String search)
	{
		// The same null check guards both the WHERE text and the parameter binding below, so the
		// two must change together, or the query would name a parameter that was never bound.
		String pattern = pattern(search);
		StringBuilder sql = new StringBuilder("SELECT r FROM JGatewayDatabaseRestore r ");

		if(pattern != null)
		{
			sql.append("WHERE UPPER(r.name) LIKE :search ");
			sql.append("OR UPPER(r.serialNumber) LIKE :search ");
			sql.append("OR UPPER(r.version) LIKE :search ");
			// The creation date is turned into text by the database's DATE_FORMAT, using the
			// format bound below, so that the same search text can match it as a day/month/year
			// hour:minute string.
			sql.append("OR FUNCTION('DATE_FORMAT', r.dateCreate, :format) LIKE :search ");
		}
		sql.append("ORDER BY r.dateCreate DESC");

		TypedQuery<JGatewayDatabaseRestore> query = entityManager.createQuery(sql.toString(), JGatewayDatabaseRestore.class);

		if(pattern != null)
		{
			query.setParameter("search", pattern);
			query.setParameter("format", "%d/%m/%Y %H:%i");
		}

		// At most 500 rows come back, and because of the descending order these are the most
		// recent points.
		return query.setMaxResults(500).getResultList();
	}

}
