/*
 * Shared native SQL for the three trunk port tables. Each subclass passes its table, its number
 * column and an optional position column, and the queries are assembled from those names.
 * readNativeBySearch joins each port to its gateway row and maps the results to JTrunkInfo, while
 * readNativeBySerialNumber returns one gateway's entity rows in slot order.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.gateway.database.model.entity.ATrunkPort;
import com.obroro.gateway.database.model.entity.JTrunkInfo;

import java.util.List;

import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.Query;

/**
 * DAO of the trunk ports (FXO, R2, PRI), one table each.
 */
@TransactionManagement(TransactionManagementType.CONTAINER)
public abstract class ATrunkPortDao<Entity extends ATrunkPort> extends AGatewayDao<Entity, Long>
{

	private final Class<Entity> persistentClass;

	/**
	 * Table and column names are concatenated into the SQL rather than bound as parameters, so
	 * they must be fixed identifiers given by subclass constructors.
	 */
	private final String table;

	private final String numberColumn;

	private final String positionColumn;

	/**
	 * @param numberColumn column of the port's number
	 * @param positionColumn column of the port's place in its slot, null where a slot holds one port
	 */
	public ATrunkPortDao(Class<Entity> persistentClass, String table, String numberColumn, String positionColumn)
	{
		super(persistentClass);
		this.persistentClass = persistentClass;
		this.table = table;
		this.numberColumn = numberColumn;
		this.positionColumn = positionColumn;
	}

	@SuppressWarnings("unchecked")
	public List<JTrunkInfo> readNativeBySearch(String search)
	{
		String pattern = pattern(search);
		StringBuilder sql = new StringBuilder();
		// Without a position column, a NULL is selected under the same alias, so every table
		// yields the same result shape.
		sql.append("SELECT p.id, g.name, g.numeric_id, p.serial_number, p.slot, " + (positionColumn == null ? "NULL" : "p." + positionColumn) + " AS position, ");
		sql.append("p." + numberColumn + " AS number, p.route ");
		// The LEFT JOIN keeps ports whose serial number has no gateway row; their name and numeric
		// id come back null.
		sql.append("FROM " + table + " p LEFT JOIN gateway_database g ON g.serial_number = p.serial_number ");

		if(pattern != null)
		{
			sql.append("WHERE UPPER(g.name) LIKE :search ");
			sql.append("OR CAST(g.numeric_id AS CHAR) LIKE :search ");
			sql.append("OR UPPER(p.serial_number) LIKE :search ");
			// Matches the slot label as it is shown: slot 3 at position 7 becomes "03 : 07", and
			// without a position column the label is just "03".
			sql.append("OR " + (positionColumn == null ? "LPAD(p.slot, 2, '0')" : "CONCAT(LPAD(p.slot, 2, '0'), ' : ', LPAD(p." + positionColumn + ", 2, '0'))") + " LIKE :search ");
			sql.append("OR CAST(p." + numberColumn + " AS CHAR) LIKE :search ");
			sql.append("OR CAST(p.route AS CHAR) LIKE :search ");
		}
		sql.append("ORDER BY g.name, p.serial_number, p.slot" + (positionColumn == null ? "" : ", p." + positionColumn));

		// FXO, R2 and PRI rows share JTrunkInfo ids, so none may come from the persistence context.
		entityManager.clear();

		Query query = entityManager.createNativeQuery(sql.toString(), JTrunkInfo.class);

		if(pattern != null)
		{
			query.setParameter("search", pattern);
		}

		// Returns at most 1000 rows, the first in name, serial number and slot order.
		return query.setMaxResults(1000).getResultList();
	}

	@SuppressWarnings("unchecked")
	public List<Entity> readNativeBySerialNumber(String serialNumber)
	{
		return entityManager.createNativeQuery("SELECT * FROM " + table + " WHERE serial_number = :serialNumber ORDER BY slot" + (positionColumn == null ? "" : ", " + positionColumn), persistentClass)
				.setParameter("serialNumber", serialNumber)
				.getResultList();
	}

}
