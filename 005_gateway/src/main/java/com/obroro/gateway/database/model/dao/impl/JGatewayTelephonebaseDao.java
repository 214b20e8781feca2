/*
 * Gives access to telephone-base rows keyed by the gateway serial number, built on the generic
 * AGatewayDao base with a String key.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.gateway.database.model.dao.IGatewayTelephonebaseDao;
import com.obroro.gateway.database.model.entity.JGatewayTelephonebase;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IGatewayTelephonebaseDao.class)
public class JGatewayTelephonebaseDao extends AGatewayDao<JGatewayTelephonebase, String> implements IGatewayTelephonebaseDao
{

	public JGatewayTelephonebaseDao()
	{
		super(JGatewayTelephonebase.class);
	}

	public JGatewayTelephonebase readBySerialNumber(String serialNumber)
	{
		// A null serial number returns null at once and never reaches read, so callers get the
		// same null for "no key" as for "no row".
		return serialNumber == null ? null : read(serialNumber);
	}

}
