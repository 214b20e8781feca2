/*
 * Contract for queuing a push task for a gateway and for reading when gateways were last in
 * contact.
 */
package com.obroro.gateway.dynamicpush;

import com.obroro.gateway.database.enumerator.ETypePush;

import java.util.Date;
import java.util.Map;

public interface IDynamicPush
{

	void createPushTask(String serialNumber, ETypePush type, String content);

	Map<String, Date> getLastAccess();

	Date getLastAccessBySerialNumber(String serialNumber);

}
