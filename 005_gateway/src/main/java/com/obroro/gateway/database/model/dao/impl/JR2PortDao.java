/*
 * Gives access to R2 port rows; all of its behaviour is configured through the ATrunkPortDao base.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.gateway.database.model.dao.IR2PortDao;
import com.obroro.gateway.database.model.entity.JR2Port;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IR2PortDao.class)
public class JR2PortDao extends ATrunkPortDao<JR2Port> implements IR2PortDao
{

	public JR2PortDao()
	{
		// Hands the base the entity class, the table r2_port, the column initial_number, and null
		// as the last argument.
		super(JR2Port.class, "r2_port", "initial_number", null);
	}

}
