/*
 * Contract for R2 port rows with the same calls as the FXO and PRI port contracts: a count,
 * JTrunkInfo search rows, one gateway's ports, and bulk deletes.
 */
package com.obroro.gateway.database.model.dao;

import com.obroro.gateway.database.model.entity.JR2Port;
import com.obroro.gateway.database.model.entity.JTrunkInfo;
import com.obroro.softswitch.database.model.dao.IGenericDao;

import java.util.List;

public interface IR2PortDao extends IGenericDao<JR2Port, Long>
{

	Long count();

	List<JTrunkInfo> readNativeBySearch(String search);

	List<JR2Port> readNativeBySerialNumber(String serialNumber);

	void deleteBySerialNumber(String serialNumber);

	void deleteByIdIn(List<Long> ids);

}
