/*
 * Removes the stored last-contact row of one gateway, picked by serial number, from table
 * gateway_ks with a native delete.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.gateway.database.model.dao.IGatewayKsDao;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * The gateways' last contacts (table gateway_ks).
 */
@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IGatewayKsDao.class)
public class JGatewayKsDao implements IGatewayKsDao
{

	/**
	 * Injected by the container for the gatewayPU unit; it is used only through the native query
	 * below.
	 */
	@PersistenceContext(unitName = "gatewayPU")
	private EntityManager entityManager;

	/**
	 * REQUIRES_NEW suspends any caller transaction and runs the delete in its own, so the delete
	 * commits or rolls back apart from the caller's work.
	 */
	@TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
	public void deleteBySerialNumber(String serialNumber)
	{
		// When no row matches, nothing is removed and no error is raised; a null serial number
		// matches no row under SQL equality.
		entityManager.createNativeQuery("DELETE FROM gateway_ks WHERE serial_number = :serialNumber")
				.setParameter("serialNumber", serialNumber)
				.executeUpdate();
	}

}
