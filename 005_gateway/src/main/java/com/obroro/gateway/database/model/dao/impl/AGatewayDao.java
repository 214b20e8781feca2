/*
 * Base DAO for the gateway persistence unit. After injection it swaps the inherited entity manager
 * for the gatewayPU one, and it builds its count and bulk delete JPQL from the entity's simple
 * class name. Subclasses reuse pattern to turn a search text into an upper-case LIKE argument.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.softswitch.database.model.dao.impl.AGenericDao;

import java.io.Serializable;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Generic DAO on the gateway database, with the calls its tables share.
 */
@TransactionManagement(TransactionManagementType.CONTAINER)
public abstract class AGatewayDao<Entity, PK extends Serializable> extends AGenericDao<Entity, PK>
{

	/**
	 * Spliced into JPQL as the entity name, which matches only when the entity keeps the default
	 * name, the unqualified class name.
	 */
	private final String entityName;

	@PersistenceContext(unitName = "gatewayPU")
	private EntityManager gatewayEntityManager;

	public AGatewayDao(Class<Entity> persistentClass)
	{
		super(persistentClass);
		this.entityName = persistentClass.getSimpleName();
	}

	/**
	 * Runs after every injection, so the inherited entity manager ends on the gateway unit.
	 */
	@PostConstruct
	protected void initEntityManager()
	{
		entityManager = gatewayEntityManager;
	}

	public Long count()
	{
		return entityManager.createQuery("SELECT COUNT(e) FROM " + entityName + " e", Long.class).getSingleResult();
	}

	@TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
	public void deleteBySerialNumber(String serialNumber)
	{
		// Runs as a bulk JPQL delete in its own transaction, committed on return whatever the
		// caller's transaction does. It skips the persistence context, so entities already loaded
		// are not updated.
		entityManager.createQuery("DELETE FROM " + entityName + " e WHERE e.serialNumber = :serialNumber")
				.setParameter("serialNumber", serialNumber)
				.executeUpdate();
	}

	@TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
	public void deleteByIdIn(List<Long> ids)
	{
		entityManager.createQuery("DELETE FROM " + entityName + " e WHERE e.id IN (:ids)")
				.setParameter("ids", ids)
				.executeUpdate();
	}

	/**
	 * LIKE pattern of a search text, upper case; null when the text is empty (list all).
	 */
	protected static String pattern(String search)
	{
		// For example, "  ab1 " gives "%AB1%", while null, "" and "   " all give null.
		return search == null || search.trim().isEmpty() ? null : "%" + search.trim().toUpperCase() + "%";
	}

}
