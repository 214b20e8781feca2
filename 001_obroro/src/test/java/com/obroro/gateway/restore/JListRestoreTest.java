/*
 * Exercises the restore-point list page against three inserted restore points: applying one,
 * deleting one, searching, and the failure paths. Each test starts on the page opened after the
 * inserts. It finds a point's row by matching the serial number of the row's model and clicks
 * links inside that row's path. Outcomes are checked both through the rendered localized messages
 * and by querying the gateway database for the copied configuration, the queued push task and the
 * alarm written.
 */
package com.obroro.gateway.restore;

import com.obroro.gateway.database.model.entity.JGatewayDatabaseRestore;
import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.util.tester.FormTester;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JListRestoreTest extends AWicketTest.ASignedInTest {

    @Before
    public void openWithRestorePoints() throws Exception {
        // Three points with distinct serials; the tests expect applying the third, named Removed,
        // to fail with msgErrorRestore.
        JTestContainer.execute("gateway", "INSERT INTO gateway_database_restore (serial_number, name, version, content, date_create) VALUES "
                + "('MG3K19000152', 'Matriz', '3.1.0', '{\"version\":\"3.1.0\"}', '2024-03-01 10:00:00'), "
                + "('MG1K21000041', 'Deposito', '3.1.8', '{\"version\":\"3.1.8\"}', '2024-02-01 09:30:00'), "
                + "('MG9K00000001', 'Removed', '1.0.0', '{}', '2024-01-01 08:00:00')");
        tester.startPage(JListRestore.class);
    }

    private String row(String serialNumber) {
        // Walks the rendered items of the grdRestore data view and returns the page-relative path
        // of the first whose entity has this serial, so link paths hold whatever order the grid
        // uses; when no row matches it throws AssertionError, failing the test with a readable
        // reason.
        Iterator<? extends Item<?>> items = ((DataView<?>) tester.getComponentFromLastRenderedPage("ctnList:grdRestore")).getItems();
        while (items.hasNext()) {
            Item<?> item = items.next();
            if (((JGatewayDatabaseRestore) item.getModelObject()).getSerialNumber().equals(serialNumber)) {
                return item.getPageRelativePath();
            }
        }
        throw new AssertionError(serialNumber + " not listed");
    }

    private void assertShown(String key) {
        // Looks up the localized text by resource key on the last rendered page and quotes it,
        // since assertContains treats its argument as a regular expression and a message may hold
        // dots or brackets.
        tester.assertContains(Pattern.quote(tester.getLastRenderedPage().getString(key)));
    }

    @Test
    public void applyRestoresConfigurationQueuesResyncAndDeleteRemoves() throws Exception {
        assertEquals("3", tester.getComponentFromLastRenderedPage("ctnList:listSize").getDefaultModelObjectAsString());
        tester.clickLink(row("MG3K19000152") + ":lnkRestore");

        tester.assertRenderedPage(JListRestore.class);
        assertShown("msgSuccessRestore");
        // After apply, the gateway row carries the point's version and content, a RESYNC push is
        // queued for it, and exactly one event alarm names the signed-in administrator.
        assertEquals("3.1.0", query("gateway", "SELECT version FROM gateway_database WHERE serial_number = 'MG3K19000152'"));
        assertEquals("{\"version\":\"3.1.0\"}", query("gateway", "SELECT content FROM gateway_database WHERE serial_number = 'MG3K19000152'"));
        assertEquals("RESYNC", query("gateway", "SELECT type FROM push_task WHERE serial_number = 'MG3K19000152'"));
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE event AND description = "
                + "'[MG3K19000152] Restore point applied by user admin@example.com'"));

        // The row path is looked up again because the page re-rendered after the apply.
        tester.clickLink(row("MG1K21000041") + ":lnkDelete");
        assertShown("msgSuccessDelete");
        assertEquals(0L, query("gateway", "SELECT COUNT(*) FROM gateway_database_restore WHERE serial_number = 'MG1K21000041'"));
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE description = "
                + "'[MG1K21000041] Restore point removed by user admin@example.com'"));
    }

    @Test
    public void searchMatchesNameAndDateOrReportsNothingFound() {
        // Each pair is a search text and the expected list size: the name matches regardless of
        // case, a day/month/year date with hour matches the first point's creation time, and an
        // unknown word lists nothing.
        String[][] cases = {{"deposito", "1"}, {"01/03/2024 10", "1"}, {"nowhere", "0"}};
        for (String[] each : cases) {
            FormTester search = tester.newFormTester("frmSearch");
            search.setValue("inputSearch", each[0]);
            tester.executeAjaxEvent("frmSearch:btnSubmit", "click");
            assertEquals(each[1], tester.getComponentFromLastRenderedPage("ctnList:listSize").getDefaultModelObjectAsString());
        }
        // The not-found message is checked once, after the last search, which is the only one with
        // an empty result.
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgRegisterNotFound"));
    }

    @Test
    public void applyFailsWithoutGatewayAndDeleteOfGonePointIsQuiet() throws Exception {
        tester.clickLink(row("MG9K00000001") + ":lnkRestore");
        assertShown("msgErrorRestore");
        // A failed apply queues no push and writes no applied alarm.
        assertEquals(0L, query("gateway", "SELECT COUNT(*) FROM push_task"));
        assertEquals(0L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE description LIKE '%Restore point applied%'"));

        // The point is removed from the database after the page rendered it, so its row deletes a
        // point that is already gone; the page is still expected to report success.
        JTestContainer.execute("gateway", "DELETE FROM gateway_database_restore WHERE serial_number = 'MG1K21000041'");
        tester.clickLink(row("MG1K21000041") + ":lnkDelete");
        tester.assertRenderedPage(JListRestore.class);
        assertShown("msgSuccessDelete");
    }
}
