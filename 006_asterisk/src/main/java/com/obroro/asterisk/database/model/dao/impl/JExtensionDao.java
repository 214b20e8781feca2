/*
 * Reads SIP extensions from table sippeers in the asteriskPU unit. The listing and search use
 * native queries that share one column list and map into JExtension, while the count uses JPQL
 * over the same entity.
 */
package com.obroro.asterisk.database.model.dao.impl;

import com.obroro.asterisk.database.model.dao.IExtensionDao;
import com.obroro.asterisk.database.model.entity.JExtension;

import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IExtensionDao.class)
public class JExtensionDao implements IExtensionDao
{

	/**
	 * Ends with a space so that the ORDER BY and WHERE clauses can be appended directly.
	 */
	private static final String SELECT = "SELECT name, fullname, secret, callerid FROM sippeers ";

	@PersistenceContext(unitName = "asteriskPU")
	private EntityManager entityManager;

	@SuppressWarnings("unchecked")
	public List<JExtension> readNative()
	{
		// Returns every row, with no cap on the count.
		return entityManager.createNativeQuery(SELECT + "ORDER BY name", JExtension.class).getResultList();
	}

	@SuppressWarnings("unchecked")
	public List<JExtension> readNativeBySearch(String search)
	{
		Query query;

		// A null or blank search lists all extensions in the same order as readNative, but still
		// under the cap below.
		if(search == null || search.trim().isEmpty())
		{
			query = entityManager.createNativeQuery(SELECT + "ORDER BY name", JExtension.class);
		}
		else
		{
			query = entityManager.createNativeQuery(SELECT + "WHERE UPPER(name) LIKE :search OR UPPER(fullname) LIKE :search ORDER BY name", JExtension.class);
			// The search is trimmed and upper-cased, then matched anywhere in the text; for
			// example, " ab " becomes "%AB%". Together with UPPER on the columns, this matches
			// regardless of case.
			query.setParameter("search", "%" + search.trim().toUpperCase() + "%");
		}

		// Returns at most 2050 rows in either branch.
		return query.setMaxResults(2050).getResultList();
	}

	public Long countExtensions()
	{
		// A JPQL count over the entity, so it counts every row of sippeers.
		return entityManager.createQuery("SELECT COUNT(e) FROM JExtension e", Long.class).getSingleResult();
	}

}
