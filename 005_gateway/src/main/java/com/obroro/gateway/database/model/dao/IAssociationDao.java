/*
 * Contract for associations between a gateway slot and port and an extension: a total count,
 * joined search rows, one serial number's rows in slot and port order, the distinct extensions in
 * use, and bulk deletes.
 */
package com.obroro.gateway.database.model.dao;

import com.obroro.gateway.database.model.entity.JAssociation;
import com.obroro.gateway.database.model.entity.JAssociationInfo;
import com.obroro.softswitch.database.model.dao.IGenericDao;

import java.util.List;

public interface IAssociationDao extends IGenericDao<JAssociation, Long>
{

	Long count();

	List<JAssociationInfo> readNativeBySearch(String search);

	List<JAssociation> readNativeBySerialNumber(String serialNumber);

	List<String> readExtensionsInUse();

	void deleteBySerialNumber(String serialNumber);

	void deleteByIdIn(List<Long> ids);

}
