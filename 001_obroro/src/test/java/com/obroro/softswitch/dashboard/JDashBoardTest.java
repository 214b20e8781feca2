/*
 * Checks that the dashboard's counters and chart data match live database counts, both on first
 * render and after the self-updating timer fires. assertCounts compares each label with a fresh
 * COUNT(*) query, so the test only has to change the data and render again.
 */
package com.obroro.softswitch.dashboard;

import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;

import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JDashBoardTest extends AWicketTest {

    private String label(String id) {
        return tester.getComponentFromLastRenderedPage("ctnUpdate:" + id).getDefaultModelObjectAsString();
    }

    /**
     * Each label is compared with a count taken at the moment of the check, so the expected values
     * follow whatever rows exist.
     */
    private void assertCounts() throws Exception {
        assertEquals(query("gateway", "SELECT COUNT(*) FROM gateway_database").toString(), label("lblGateways"));
        assertEquals(query("gateway", "SELECT COUNT(*) FROM association").toString(), label("lblAssociatedExtensions"));
        assertEquals(query("gateway", "SELECT COUNT(*) FROM fxo_port").toString(), label("lblFxoPorts"));
        assertEquals(query("gateway", "SELECT COUNT(*) FROM r2_port").toString(), label("lblR2Ports"));
        assertEquals(query("gateway", "SELECT COUNT(*) FROM pri_port").toString(), label("lblPriPorts"));
        String chart = label("dashboardChartScript");
        // Free equals SIP peers minus associations; for example, 10 peers and 2 associations give
        // ['Free', 8].
        long free = (Long) query("asterisk", "SELECT COUNT(*) FROM sippeers") - (Long) query("gateway", "SELECT COUNT(*) FROM association");
        assertTrue(chart, chart.contains("['Free', " + free + "]"));
        // Alarms and events only count rows created today.
        assertTrue(chart, chart.contains("['Alarms', " + query("gateway", "SELECT COUNT(*) FROM alarm WHERE NOT event AND DATE(date_create) = CURDATE()") + "]"));
        assertTrue(chart, chart.contains("['Events', " + query("gateway", "SELECT COUNT(*) FROM alarm WHERE event AND DATE(date_create) = CURDATE()") + "]"));
    }

    @Test
    public void dashboardShowsTheCountsAndRefreshesThem() throws Exception {
        // Two associations, plus an alarm dated yesterday that must not be counted among today's
        // alarms.
        JTestContainer.execute("gateway", "INSERT INTO association (serial_number, gateway_slot, gateway_port, extension) "
                + "VALUES ('MG3K19000152', 1, 1, '1001'), ('MG3K19000152', 1, 2, '1002')");
        JTestContainer.execute("gateway", "INSERT INTO alarm (date_create, description, event) VALUES (NOW() - INTERVAL 1 DAY, 'old', FALSE)");
        login("admin", "secret");
        tester.assertRenderedPage(JDashBoard.class);
        assertCounts();

        JTestContainer.execute("gateway", "INSERT INTO gateway_database (serial_number) VALUES ('MG1K99000001')");
        JTestContainer.execute("gateway", "INSERT INTO alarm (serial_number, date_create, description, event) VALUES ('MG1K99000001', NOW(), 'new', FALSE)");
        JTestContainer.execute("gateway", "INSERT INTO pri_port (serial_number, slot) VALUES ('MG1K99000001', 1)");
        // The timer behavior is run directly, so the refresh happens without waiting for the
        // interval; the counts must then include the three new rows.
        tester.executeBehavior(tester.getComponentFromLastRenderedPage("ctnUpdate").getBehaviors(AjaxSelfUpdatingTimerBehavior.class).get(0));
        assertCounts();
    }
}
