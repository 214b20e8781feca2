/*
 * Inserts push tasks into push_task and reads last-contact times from gateway_ks, both through
 * native SQL on the gatewayPU unit. As a stateless bean with default container transactions, each
 * call joins the caller's transaction or starts a new one.
 */
package com.obroro.gateway.dynamicpush;

import com.obroro.gateway.database.enumerator.ETypePush;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;

/**
 * Push tasks wait in table push_task until their gateway contacts the softswitch; each contact
 * is stored in table gateway_ks.
 */
@Stateless
@Local(IDynamicPush.class)
public class JDynamicPush implements IDynamicPush
{

	@PersistenceContext(unitName = "gatewayPU")
	private EntityManager entityManager;

	public void createPushTask(String serialNumber, ETypePush type, String content)
	{
		// The type is stored by its enum name, and the creation time is the current moment bound
		// as a full timestamp; a null type throws NullPointerException at type.name().
		entityManager.createNativeQuery("INSERT INTO push_task (serial_number, type, content, date_create) VALUES (:serialNumber, :type, :content, :dateCreate)")
				.setParameter("serialNumber", serialNumber)
				.setParameter("type", type.name())
				.setParameter("content", content)
				.setParameter("dateCreate", new Date(), TemporalType.TIMESTAMP)
				.executeUpdate();
	}

	@SuppressWarnings("unchecked")
	public Map<String, Date> getLastAccess()
	{
		Map<String, Date> lastAccess = new HashMap<>();
		// Each row maps a serial number to its last access. If a serial number appears twice, the
		// row read later wins. The casts expect the driver to return a String and a Date subtype.
		List<Object[]> rows = entityManager.createNativeQuery("SELECT serial_number, last_access FROM gateway_ks").getResultList();

		for(Object[] row : rows)
		{
			lastAccess.put((String) row[0], (Date) row[1]);
		}

		return lastAccess;
	}

	@SuppressWarnings("unchecked")
	public Date getLastAccessBySerialNumber(String serialNumber)
	{
		List<Date> rows = entityManager.createNativeQuery("SELECT last_access FROM gateway_ks WHERE serial_number = :serialNumber")
				.setParameter("serialNumber", serialNumber)
				.getResultList();

		// Returns null when no row exists for the serial number; if several rows match, only the
		// first returned is used.
		return rows.isEmpty() ? null : rows.get(0);
	}

}
