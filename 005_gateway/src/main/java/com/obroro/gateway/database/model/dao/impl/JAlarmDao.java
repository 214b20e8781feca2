/*
 * Alarm DAO in which one table holds both alarms and events, told apart by the event flag. The
 * public methods pass false for alarms and true for events to two private queries. One counts rows
 * created today in the default time zone; the other lists one serial number's rows in a date
 * range, optionally filtered by text.
 */
package com.obroro.gateway.database.model.dao.impl;

import com.obroro.gateway.database.model.dao.IAlarmDao;
import com.obroro.gateway.database.model.entity.JAlarm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.ejb.TransactionManagement;
import javax.ejb.TransactionManagementType;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

@TransactionManagement(TransactionManagementType.CONTAINER)
@Stateless
@Local(IAlarmDao.class)
public class JAlarmDao extends AGatewayDao<JAlarm, Long> implements IAlarmDao
{

	public JAlarmDao()
	{
		super(JAlarm.class);
	}

	public Long countAlarmsToday()
	{
		return countToday(false);
	}

	public Long countEventsToday()
	{
		return countToday(true);
	}

	public List<JAlarm> readAlarmsByPeriodAndSearch(String serialNumber, Date initialDate, Date finalDate, String search)
	{
		return readByPeriodAndSearch(false, serialNumber, initialDate, finalDate, search);
	}

	public List<JAlarm> readEventsByPeriodAndSearch(String serialNumber, Date initialDate, Date finalDate, String search)
	{
		return readByPeriodAndSearch(true, serialNumber, initialDate, finalDate, search);
	}

	private Long countToday(boolean event)
	{
		// Truncates the current time to local midnight and adds one day, giving the half-open
		// range [today, tomorrow). At 15:40 it counts from 00:00:00.000 until the next midnight,
		// and on the last day of a month the end rolls into the next month.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date today = cal.getTime();
		cal.add(Calendar.DAY_OF_MONTH, 1);

		return entityManager.createQuery("SELECT COUNT(a) FROM JAlarm a WHERE a.event = :event AND a.dateCreate >= :today AND a.dateCreate < :tomorrow", Long.class)
				.setParameter("event", event)
				.setParameter("today", today, TemporalType.TIMESTAMP)
				.setParameter("tomorrow", cal.getTime(), TemporalType.TIMESTAMP)
				.getSingleResult();
	}

	private List<JAlarm> readByPeriodAndSearch(boolean event, String serialNumber, Date initialDate, Date finalDate, String search)
	{
		String pattern = pattern(search);
		StringBuilder sql = new StringBuilder();
		// serialNumber is compared with =, so a null argument matches no row.
		sql.append("SELECT a FROM JAlarm a WHERE a.event = :event AND a.serialNumber = :serialNumber ");
		// BETWEEN includes both ends, so a row stamped exactly at finalDate is kept.
		sql.append("AND a.dateCreate BETWEEN :initialDate AND :finalDate ");

		if(pattern != null)
		{
			// The OR group is wrapped in parentheses so the text filter cannot bypass the event,
			// serial number and date conditions.
			sql.append("AND (CAST(a.code AS string) LIKE :search ");
			sql.append("OR UPPER(a.description) LIKE :search ");
			sql.append("OR UPPER(a.argument) LIKE :search ");
			sql.append("OR UPPER(a.complement) LIKE :search) ");
		}
		sql.append("ORDER BY a.dateCreate DESC");

		TypedQuery<JAlarm> query = entityManager.createQuery(sql.toString(), JAlarm.class)
				.setParameter("event", event)
				.setParameter("serialNumber", serialNumber)
				.setParameter("initialDate", initialDate, TemporalType.TIMESTAMP)
				.setParameter("finalDate", finalDate, TemporalType.TIMESTAMP);

		if(pattern != null)
		{
			query.setParameter("search", pattern);
		}

		// Returns the newest rows first, capped at 500.
		return query.setMaxResults(500).getResultList();
	}

}
