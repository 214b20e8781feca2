/*
 * Gives access to PRI port rows; all of its behaviour is configured through the ATrunkPortDao
 * base.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.gateway.database.model.dao.IPriPortDao;
import com.obroro.gateway.database.model.entity.JPriPort;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IPriPortDao.class)
public class JPriPortDao extends ATrunkPortDao<JPriPort> implements IPriPortDao
{

	public JPriPortDao()
	{
		// Hands the base the entity class, the table pri_port, the column initial_number, and null
		// as the last argument.
		super(JPriPort.class, "pri_port", "initial_number", null);
	}

}
