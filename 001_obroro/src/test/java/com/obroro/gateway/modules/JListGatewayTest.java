/*
 * Tests the gateway list: last-contact times, the flag on stale rows, search, deleting a gateway,
 * and the row cap on this and five other list pages. State is set with SQL, and the rendered HTML
 * or label models are checked. Deletion is checked table by table against a second gateway, whose
 * row counts must not change.
 */
package com.obroro.gateway.modules;

import com.obroro.gateway.alarm.JListAlarm;
import com.obroro.gateway.association.JListAssociation;
import com.obroro.gateway.database.model.dao.IGatewayDatabaseDao;
import com.obroro.gateway.extension.JListExtension;
import com.obroro.gateway.restore.JListRestore;
import com.obroro.gateway.trunk.JListTrunk;
import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.wicket.Component;
import org.apache.wicket.Page;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.util.tester.FormTester;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JListGatewayTest extends AWicketTest.ASignedInTest {

    /**
     * Every table, keyed by serial_number, that deleting a gateway must clear; the same list is
     * counted for the gateway that is kept.
     */
    private static final String[] TABLES = {"gateway_database", "gateway_telephonebase", "gateway_ks", "alarm",
        "association", "fxo_port", "r2_port", "pri_port"};

    /**
     * Cuts out the HTML of the table row that holds a cell whose whole text is name. The cut runs
     * from the last "<tr" before that cell to the first "</tr>" after it, with the closing tag
     * excluded. If name is absent, lastIndexOf gives -1 and substring throws, which fails the
     * test.
     */
    private String rowOf(String name) {
        String html = tester.getLastResponseAsString();
        int at = html.indexOf(">" + name + "<");
        return html.substring(html.lastIndexOf("<tr", at), html.indexOf("</tr>", at));
    }

    @Test
    public void listShowsLastContactFlagsStaleRowsAndSearches() throws Exception {
        // Contacts 50 and 70 seconds ago put the two gateways on either side of the staleness
        // limit: Matriz at 50 seconds is not flagged, while Filial Campinas at 70 seconds is.
        JTestContainer.execute("gateway", "UPDATE gateway_ks SET last_access = NOW() - INTERVAL 50 SECOND WHERE serial_number = 'MG3K19000152'");
        JTestContainer.execute("gateway", "UPDATE gateway_ks SET last_access = NOW() - INTERVAL 70 SECOND WHERE serial_number = 'MG3K19000288'");
        tester.startPage(JListGateway.class);

        assertEquals("3", tester.getComponentFromLastRenderedPage("ctnUpdate:ctnList:lblListSize").getDefaultModelObjectAsString());
        assertFalse(rowOf("Matriz").contains("alert-line"));
        // (?s) lets .* cross line breaks, so the pattern finds a dd/MM/yyyy HH:mm:ss cell anywhere
        // in the row.
        assertTrue(rowOf("Matriz").matches("(?s).*>\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d<.*"));
        assertTrue(rowOf("Filial Campinas").contains("class=\"alert-line\""));
        // Deposito has never been in contact, which shows as an empty cell, and it is flagged too.
        assertTrue(rowOf("Deposito").contains("class=\"alert-line\""));
        assertTrue(rowOf("Deposito").contains("<td></td>"));

        FormTester search = tester.newFormTester("frmSearch");
        search.setValue("inputSearch", "campinas");
        tester.executeAjaxEvent("frmSearch:btnSubmit", "click");
        assertEquals("1", tester.getComponentFromLastRenderedPage("ctnUpdate:ctnList:lblListSize").getDefaultModelObjectAsString());
        tester.assertContains("MG3K19000288");
        tester.assertContainsNot("MG3K19000152");
    }

    @Test
    public void deleteRemovesTheGatewayFromEveryTableQueuesRebootAndRecordsEvent() throws Exception {
        // Both gateways get an association and MG3K19000152 gets a pri_port row, so every table
        // has rows to delete. MG3K19000288's counts are taken first so they can be compared after
        // the delete.
        JTestContainer.execute("gateway", "INSERT INTO association (serial_number, gateway_slot, gateway_port, extension) VALUES "
                + "('MG3K19000152', 1, 1, '1001'), ('MG3K19000288', 1, 1, '1002')");
        JTestContainer.execute("gateway", "INSERT INTO pri_port (serial_number, slot) VALUES ('MG3K19000152', 4)");
        List<Object> kept = new ArrayList<>();
        for (String table : TABLES) {
            kept.add(query("gateway", "SELECT COUNT(*) FROM " + table + " WHERE serial_number = 'MG3K19000288'"));
        }

        tester.startPage(JListGateway.class);
        FormTester search = tester.newFormTester("frmSearch");
        // Searching by serial number leaves one row, so the first DataView row is the gateway to
        // delete.
        search.setValue("inputSearch", "MG3K19000152");
        tester.executeAjaxEvent("frmSearch:btnSubmit", "click");
        Component row = ((DataView<?>) tester.getComponentFromLastRenderedPage("ctnUpdate:ctnList:grdGateway")).iterator().next();
        tester.clickLink(row.getPageRelativePath() + ":lnkDelete");

        tester.assertRenderedPage(JListGateway.class);
        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessDelete"));
        for (int i = 0; i < TABLES.length; i++) {
            assertEquals(TABLES[i], 0L, query("gateway", "SELECT COUNT(*) FROM " + TABLES[i] + " WHERE serial_number = 'MG3K19000152'"));
            assertEquals(TABLES[i], kept.get(i), query("gateway", "SELECT COUNT(*) FROM " + TABLES[i] + " WHERE serial_number = 'MG3K19000288'"));
        }
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM push_task WHERE serial_number = 'MG3K19000152' AND type = 'REBOOT'"));
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE event "
                + "AND description = '[MG3K19000152] Gateway removed by user admin@example.com'"));
    }

    @Test
    public void listsStopAtTheirSearchLimitAndSayIt() throws Exception {
        // Each insert goes at least one row past a page's cap, and seq_1_to_N yields the numbers 1
        // to N. There are 501 gateways and 501 restores against a cap of 500. The 1002 alarms
        // split by seq % 2 into 501 alarms and 501 events, all dated today at noon so the alarm
        // page shows them. There are 2001 associations, 1001 rows of each port type and 2051 SIP
        // peers.
        String[][] inserts = {
            {"gateway", "INSERT INTO gateway_database (serial_number, name, numeric_id, version, content) "
                + "SELECT CONCAT('CAP', seq), CONCAT('Cap ', seq), seq, '1.0', '' FROM seq_1_to_501"},
            {"gateway", "INSERT INTO gateway_database_restore (serial_number, name, version, content, date_create) "
                + "SELECT 'MG3K19000152', 'Matriz', '3.2.14', '', NOW() FROM seq_1_to_501"},
            {"gateway", "INSERT INTO alarm (serial_number, date_create, code, urgency, description, event) "
                + "SELECT 'MG3K19000152', CURDATE() + INTERVAL 12 HOUR, seq, 4, 'Cap', seq % 2 FROM seq_1_to_1002"},
            {"gateway", "INSERT INTO association (serial_number, gateway_slot, gateway_port, extension) "
                + "SELECT 'MG3K19000152', 1, seq, seq FROM seq_1_to_2001"},
            {"gateway", "INSERT INTO fxo_port (serial_number, slot, position) SELECT 'MG3K19000152', 2, seq FROM seq_1_to_1001"},
            {"gateway", "INSERT INTO r2_port (serial_number, slot) SELECT 'MG3K19000152', seq FROM seq_1_to_1001"},
            {"gateway", "INSERT INTO pri_port (serial_number, slot) SELECT 'MG3K19000152', seq FROM seq_1_to_1001"},
            {"asterisk", "INSERT INTO sippeers (name, fullname) SELECT CONCAT('9', seq), 'Cap' FROM seq_1_to_2051"}};
        for (String[] each : inserts) {
            JTestContainer.execute(each[0], each[1]);
        }
        // Each case holds a page supplier, the expected capped count, the size labels to check and
        // the message keys of the expected errors, one per capped list.
        Object[][] cases = {
            {(Supplier<Page>) JListGateway::new, "500", new String[]{"ctnUpdate:ctnList:lblListSize"}, new String[]{"msgSearchLimit"}},
            {(Supplier<Page>) JListRestore::new, "500", new String[]{"ctnList:listSize"}, new String[]{"msgSearchLimit"}},
            {(Supplier<Page>) () -> new JListAlarm(JTestContainer.bean(IGatewayDatabaseDao.class).read("MG3K19000152")), "500",
                new String[]{"form:ctnList:alarmListSize", "form:ctnList:eventListSize"},
                new String[]{"msgSearchLimitAlarms", "msgSearchLimitEvents"}},
            {(Supplier<Page>) JListAssociation::new, "2000", new String[]{"ctnList:lblListSize"}, new String[]{"msgSearchLimit"}},
            {(Supplier<Page>) JListTrunk::new, "1000",
                new String[]{"ctnFxoPortList:fxoPortListSize", "ctnR2PortList:r2PortListSize", "ctnPriPortList:priPortListSize"},
                new String[]{"msgSearchLimit", "msgSearchLimit", "msgSearchLimit"}},
            {(Supplier<Page>) JListExtension::new, "2050", new String[]{"ctnList:lblListSize"}, new String[]{"msgSearchLimit"}}};
        for (Object[] each : cases) {
            // The size labels show the cap, not the true total, and each capped list adds its own
            // error, so JListTrunk must report three errors and JListAlarm two.
            tester.startPage(((Supplier<Page>) each[0]).get());
            for (String label : (String[]) each[2]) {
                assertEquals(label, each[1], tester.getComponentFromLastRenderedPage(label).getDefaultModelObjectAsString());
            }
            String[] keys = (String[]) each[3];
            String[] messages = new String[keys.length];
            for (int i = 0; i < keys.length; i++) {
                messages[i] = tester.getLastRenderedPage().getString(keys[i]);
            }
            // assertErrorMessages expects exactly these messages, so a capped list without its
            // message, or any extra message, fails.
            tester.assertErrorMessages(messages);
        }
    }
}
