/*
 * Contract for FXO port rows, served by JFxoPortDao through the shared trunk port queries: a
 * count, joined search rows as JTrunkInfo, one gateway's ports, and bulk deletes.
 */
package com.obroro.gateway.database.model.dao;

import com.obroro.gateway.database.model.entity.JFxoPort;
import com.obroro.gateway.database.model.entity.JTrunkInfo;
import com.obroro.softswitch.database.model.dao.IGenericDao;

import java.util.List;

public interface IFxoPortDao extends IGenericDao<JFxoPort, Long>
{

	Long count();

	List<JTrunkInfo> readNativeBySearch(String search);

	List<JFxoPort> readNativeBySerialNumber(String serialNumber);

	void deleteBySerialNumber(String serialNumber);

	void deleteByIdIn(List<Long> ids);

}
