/*
 * Contract for restore records keyed by Long, adding to the generic DAO only a read filtered by a
 * search text.
 */
package com.obroro.gateway.database.model.dao;

import com.obroro.gateway.database.model.entity.JGatewayDatabaseRestore;
import com.obroro.softswitch.database.model.dao.IGenericDao;

import java.util.List;

public interface IGatewayDatabaseRestoreDao extends IGenericDao<JGatewayDatabaseRestore, Long>
{

	List<JGatewayDatabaseRestore> readBySearch(String search);

}
