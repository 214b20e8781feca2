/*
 * Local contract for alarm rows, split by a boolean event flag: counts for the current day, period
 * searches for one serial number with optional text, and a delete by serial number.
 */
package com.obroro.gateway.database.model.dao;

import com.obroro.gateway.database.model.entity.JAlarm;
import com.obroro.softswitch.database.model.dao.IGenericDao;

import java.util.Date;
import java.util.List;

public interface IAlarmDao extends IGenericDao<JAlarm, Long>
{

	Long countAlarmsToday();

	Long countEventsToday();

	List<JAlarm> readAlarmsByPeriodAndSearch(String serialNumber, Date initialDate, Date finalDate, String search);

	List<JAlarm> readEventsByPeriodAndSearch(String serialNumber, Date initialDate, Date finalDate, String search);

	void deleteBySerialNumber(String serialNumber);

}
