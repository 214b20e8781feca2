/*
 * Drives the alarm list page for gateway MG3K19000152 in two ways. It is reached from the gateway
 * list and filtered by text, and it is fed form inputs that must each produce exactly one error.
 * Alarm and event counts come from two separate size labels and are compared as strings.
 */
package com.obroro.gateway.alarm;

import com.obroro.gateway.modules.JListGateway;
import com.obroro.softswitch.AWicketTest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.wicket.util.tester.FormTester;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JListAlarmTest extends AWicketTest.ASignedInTest {

    private void assertSizes(String alarms, String events) {
        assertEquals(alarms, tester.getComponentFromLastRenderedPage("form:ctnList:alarmListSize").getDefaultModelObjectAsString());
        assertEquals(events, tester.getComponentFromLastRenderedPage("form:ctnList:eventListSize").getDefaultModelObjectAsString());
    }

    @Test
    public void alarmsAndEventsOfOneGatewayForTodayAndSearchText() {
        tester.startPage(JListGateway.class);
        tester.clickLink("ctnUpdate:ctnList:grdGateway:3:lnkAlarms");

        tester.assertRenderedPage(JListAlarm.class);
        assertSizes("3", "2");
        tester.assertContains("E1 loss of signal slot 03 normalized");
        tester.assertContainsNot("High temperature");

        FormTester form = tester.newFormTester("form");
        // The search "LOSS" finds alarms whose text is in lower case, so the filter is expected to
        // ignore case. It leaves 2 of the 3 alarms and no events.
        form.setValue("inputSearch", "LOSS");
        tester.executeAjaxEvent("form:btnSearch", "click");
        assertSizes("2", "0");
        tester.assertNoErrorMessage();
    }

    @Test
    public void periodAndSearchErrors() {
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        // Tomorrow is now plus 86,400,000 ms, formatted as dd/MM/yyyy, which gives a start date
        // later than today that must be refused as a wrong period.
        String tomorrow = day.format(new Date(System.currentTimeMillis() + 24L * 60 * 60 * 1000));
        // Each case holds a start date, a search text and the resource key of the one expected
        // error. A null date leaves the date field as loaded, so in the last case only the
        // unmatched search text fails.
        String[][] cases = {
            {"", "", "msgErrorNullDate"},
            {tomorrow, "", "msgErrorIncorrectPeriod"},
            {null, "no such alarm", "msgRegisterNotFound"}};
        for (String[] each : cases) {
            open(JListAlarm::new, "MG3K19000152");
            FormTester form = tester.newFormTester("form");
            if (each[0] != null) {
                form.setValue("dtfInitialDateHour:date", each[0]);
            }
            form.setValue("inputSearch", each[1]);
            tester.executeAjaxEvent("form:btnSearch", "click");
            tester.assertErrorMessages(tester.getLastRenderedPage().getString(each[2]));
        }
    }
}
