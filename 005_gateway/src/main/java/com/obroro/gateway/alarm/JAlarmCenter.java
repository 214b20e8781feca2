/*
 * Stateless EJB that turns each action text into an alarm record flagged as an event, persists it
 * through the injected IAlarmDao, then logs the same text.
 */
package com.obroro.gateway.alarm;

import com.obroro.gateway.database.model.dao.IAlarmDao;
import com.obroro.gateway.database.model.entity.JAlarm;

import java.util.Date;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Stateless;

/**
 * Records the softswitch users' actions as events.
 */
@Stateless
@Local(IAlarmCenter.class)
public class JAlarmCenter implements IAlarmCenter
{

	private static final Logger logger = Logger.getLogger(JAlarmCenter.class.getName());

	@EJB
	private IAlarmDao alarmDao;

	public void triggerSoftswitchUserAction(String text)
	{
		JAlarm event = new JAlarm();
		event.setDateCreate(new Date());
		// Code and urgency are fixed at zero for every user action; only the description varies.
		event.setCode(0);
		event.setUrgency(0);
		event.setDescription(text);
		event.setEvent(true);
		alarmDao.create(event);

		// Logging follows create, so if persisting throws, nothing is logged.
		logger.info(text);
	}

}
