/*
 * Stateless FXO port DAO whose queries all come from ATrunkPortDao, configured here for the
 * fxo_port table.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.gateway.database.model.dao.IFxoPortDao;
import com.obroro.gateway.database.model.entity.JFxoPort;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IFxoPortDao.class)
public class JFxoPortDao extends ATrunkPortDao<JFxoPort> implements IFxoPortDao
{

	public JFxoPortDao()
	{
		// Ports are numbered by individual_number and placed by position within a slot.
		super(JFxoPort.class, "fxo_port", "individual_number", "position");
	}

}
