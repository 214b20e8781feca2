/*
 * Gateway list DAO: readBySearch builds JPQL over JGatewayDatabase and adds a case-insensitive
 * text filter only when the search is not blank.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.gateway.database.model.dao.IGatewayDatabaseDao;
import com.obroro.gateway.database.model.entity.JGatewayDatabase;

import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.TypedQuery;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IGatewayDatabaseDao.class)
public class JGatewayDatabaseDao extends AGatewayDao<JGatewayDatabase, String> implements IGatewayDatabaseDao
{

	public JGatewayDatabaseDao()
	{
		super(JGatewayDatabase.class);
	}

	public List<JGatewayDatabase> readBySearch(String search)
	{
		String pattern = pattern(search);
		StringBuilder sql = new StringBuilder("SELECT g FROM JGatewayDatabase g ");

		if(pattern != null)
		{
			sql.append("WHERE UPPER(g.name) LIKE :search ");
			// The numeric id is cast to a string so typed digits can match; for example, "12"
			// matches 1205 through "%12%".
			sql.append("OR CAST(g.numericId AS string) LIKE :search ");
			sql.append("OR UPPER(g.serialNumber) LIKE :search ");
			sql.append("OR UPPER(g.version) LIKE :search ");
		}
		// Without a search, all gateways are listed by name and then serial number, still subject
		// to the cap below.
		sql.append("ORDER BY g.name, g.serialNumber");

		TypedQuery<JGatewayDatabase> query = entityManager.createQuery(sql.toString(), JGatewayDatabase.class);

		if(pattern != null)
		{
			query.setParameter("search", pattern);
		}

		// Returns at most 500 gateways.
		return query.setMaxResults(500).getResultList();
	}

}
