/*
 * Contract for records keyed by a String, adding a single-record read and a delete, both by serial
 * number.
 */
package com.obroro.gateway.database.model.dao;

import com.obroro.gateway.database.model.entity.JGatewayTelephonebase;
import com.obroro.softswitch.database.model.dao.IGenericDao;

public interface IGatewayTelephonebaseDao extends IGenericDao<JGatewayTelephonebase, String>
{

	JGatewayTelephonebase readBySerialNumber(String serialNumber);

	void deleteBySerialNumber(String serialNumber);

}
