/*
 * DAO for associations between a gateway slot and port and an extension, querying the association
 * table natively. The search joins each row to its gateway for the name and numeric id and maps
 * the result to JAssociationInfo. The other reads return one gateway's entity rows or the distinct
 * extensions.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.gateway.database.model.dao.IAssociationDao;
import com.obroro.gateway.database.model.entity.JAssociation;
import com.obroro.gateway.database.model.entity.JAssociationInfo;

import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.Query;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IAssociationDao.class)
public class JAssociationDao extends AGatewayDao<JAssociation, Long> implements IAssociationDao
{

	public JAssociationDao()
	{
		super(JAssociation.class);
	}

	@SuppressWarnings("unchecked")
	public List<JAssociationInfo> readNativeBySearch(String search)
	{
		String pattern = pattern(search);
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT a.id, g.name, g.numeric_id, a.serial_number, a.gateway_slot, a.gateway_port, a.extension ");
		// The LEFT JOIN keeps associations with no matching gateway row; their name and numeric id
		// are then null.
		sql.append("FROM association a LEFT JOIN gateway_database g ON g.serial_number = a.serial_number ");

		if(pattern != null)
		{
			sql.append("WHERE UPPER(g.name) LIKE :search ");
			sql.append("OR CAST(g.numeric_id AS CHAR) LIKE :search ");
			sql.append("OR UPPER(a.serial_number) LIKE :search ");
			// Lets users search the label as it is shown: slot 1, port 12 becomes "01 : 12".
			sql.append("OR CONCAT(LPAD(a.gateway_slot, 2, '0'), ' : ', LPAD(a.gateway_port, 2, '0')) LIKE :search ");
			sql.append("OR UPPER(a.extension) LIKE :search ");
		}
		sql.append("ORDER BY g.name, a.serial_number, a.gateway_slot, a.gateway_port");

		Query query = entityManager.createNativeQuery(sql.toString(), JAssociationInfo.class);

		if(pattern != null)
		{
			query.setParameter("search", pattern);
		}

		// Capped at 2000 rows, in gateway name, serial number, slot and port order.
		return query.setMaxResults(2000).getResultList();
	}

	@SuppressWarnings("unchecked")
	public List<JAssociation> readNativeBySerialNumber(String serialNumber)
	{
		return entityManager.createNativeQuery("SELECT * FROM association WHERE serial_number = :serialNumber ORDER BY gateway_slot, gateway_port", JAssociation.class)
				.setParameter("serialNumber", serialNumber)
				.getResultList();
	}

	@SuppressWarnings("unchecked")
	public List<String> readExtensionsInUse()
	{
		// DISTINCT returns each extension once, and a NULL at most once; the unchecked cast
		// assumes the column comes back as String.
		return entityManager.createNativeQuery("SELECT DISTINCT extension FROM association").getResultList();
	}

}
