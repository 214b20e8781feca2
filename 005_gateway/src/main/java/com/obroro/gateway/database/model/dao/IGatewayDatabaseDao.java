/*
 * Contract for gateway rows keyed by a String, adding a total count and a capped, ordered text
 * search.
 */
package com.obroro.gateway.database.model.dao;

import com.obroro.gateway.database.model.entity.JGatewayDatabase;
import com.obroro.softswitch.database.model.dao.IGenericDao;

import java.util.List;

public interface IGatewayDatabaseDao extends IGenericDao<JGatewayDatabase, String>
{

	Long count();

	List<JGatewayDatabase> readBySearch(String search);

}
