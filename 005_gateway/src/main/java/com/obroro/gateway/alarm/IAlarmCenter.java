/*
 * Local contract for recording a text describing a softswitch user's action.
 */
package com.obroro.gateway.alarm;

public interface IAlarmCenter
{

	void triggerSoftswitchUserAction(String text);

}
