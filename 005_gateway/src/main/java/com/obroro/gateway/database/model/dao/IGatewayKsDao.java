/*
 * Standalone contract with a single call that deletes by serial number.
 */
package com.obroro.gateway.database.model.dao;

public interface IGatewayKsDao
{

	void deleteBySerialNumber(String serialNumber);

}
