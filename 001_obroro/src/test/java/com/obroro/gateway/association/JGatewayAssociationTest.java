/*
 * Tests the page that pairs extensions with gateway ports for MG3K19000152. It covers moving items
 * between choice lists, creating, editing and deleting associations, editing trunk ports, and the
 * status shown per row. Rows are seeded straight into the database. Results are checked both in
 * the rendered grids and with SQL. Saving ends on the gateway list and must queue a push task and
 * record an event.
 */
package com.obroro.gateway.association;

import com.obroro.gateway.modules.JListGateway;
import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.Component;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.Page;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.markup.html.form.ListMultipleChoice;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.util.tester.FormTester;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JGatewayAssociationTest extends AWicketTest.ASignedInTest {

    private static final String ASSOCIATIONS = "ctnAssociationList:grdAssociationList";
    private static final String FXO = "ctnFxoPortList:grdFxoPortList";

    /**
     * Inserts one association for MG3K19000152 with one line for outgoing traffic, one for new
     * connections, registry time 900 and an empty caller id.
     */
    private void associate(int slot, int port, String extension, String secret) throws Exception {
        JTestContainer.execute("gateway", "INSERT INTO association (serial_number, gateway_slot, gateway_port, extension, secret, callerid, "
                + "outbound_traffic_max_lines, new_connection_max_lines, registry_time, ringing_priority) "
                + "VALUES ('MG3K19000152', ?, ?, ?, ?, '', 1, 1, 900, 1)", slot, port, extension, secret);
    }

    /**
     * The component with the given id in each row of a grid, in the order shown.
     */
    private List<Component> column(String grid, String id) {
        List<Component> cells = new ArrayList<>();
        // Each child of the DataView is a row item holding its cells, so the cell is looked up by
        // id inside it. Cells come back in render order, which the tests use as indexes.
        for (Component row : (DataView<?>) tester.getComponentFromLastRenderedPage(grid)) {
            cells.add(((MarkupContainer) row).get(id));
        }
        return cells;
    }

    private List<String> texts(String grid, String id) {
        List<String> texts = new ArrayList<>();
        column(grid, id).forEach(label -> texts.add(label.getDefaultModelObjectAsString()));
        return texts;
    }

    @Test
    public void extensionsArePairedWithFxsPortsStoredAndPushed() throws Exception {
        open(JGatewayAssociation::new, "MG3K19000152");
        FormTester form = tester.newFormTester("frmAssociation");
        // Indexes 0 and 1 pick the first two free extensions, 1001 and 1002, as the expected
        // values below show.
        form.selectMultiple("lstAsteriskPortList", new int[]{0, 1});
        tester.executeAjaxEvent("frmAssociation:btnAddAsteriskPort", "click");
        // A fresh FormTester follows each Ajax event because each new request starts without the
        // previous one's parameters.
        form = tester.newFormTester("frmAssociation");
        form.selectMultiple("lstGatewayPortList", new int[]{0, 1});
        tester.executeAjaxEvent("frmAssociation:btnAddGatewayPort", "click");
        // FormTester's constructor copies the current value of every form component into the
        // request. That is why this unused tester makes the Ajax click submit the lists as they
        // stand.
        tester.newFormTester("frmAssociation");
        tester.executeAjaxEvent("frmAssociation:btnAddAssociation", "click");

        // The success text carries a {countAssociation} placeholder, filled here with 2 for the
        // two pairs made.
        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessAssociationsCreated").replace("{countAssociation}", "2"));
        // Pairs are matched in order, first extension to first port. That gives 1001 on slot 1
        // port 1 and 1002 on slot 1 port 2, each with registry time 900.
        assertEquals("1001@1:1/900,1002@1:2/900", query("gateway", "SELECT GROUP_CONCAT(CONCAT(extension, '@', gateway_slot, ':', gateway_port, "
                + "'/', registry_time) ORDER BY extension) FROM association WHERE serial_number = 'MG3K19000152'"));
        assertEquals("[1003, 1004, 1005]", ((ListMultipleChoice<?>) tester.getComponentFromLastRenderedPage("frmAssociation:lstAsteriskPortList"))
                .getChoices().toString());

        tester.clickLink("lnkSaveConfig");
        tester.assertRenderedPage(JListGateway.class);
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM push_task WHERE serial_number = 'MG3K19000152' AND type = 'TELEPHONEBASE'"));
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE event AND description = "
                + "'[MG3K19000152] Gateway association applied by user admin@example.com'"));
    }

    @Test
    public void addAllKeepsWhatWasMovedBefore() throws Exception {
        open(JGatewayAssociation::new, "MG3K19000152");
        // For each side, one item is moved on its own first, and then Add all moves the rest. The
        // first association made must still be the item moved first, 1001 paired with slot 1 port
        // 1.
        for (String side : new String[]{"Asterisk", "Gateway"}) {
            FormTester form = tester.newFormTester("frmAssociation");
            form.selectMultiple("lst" + side + "PortList", new int[]{0});
            tester.executeAjaxEvent("frmAssociation:btnAdd" + side + "Port", "click");
            tester.newFormTester("frmAssociation");
            tester.executeAjaxEvent("frmAssociation:btnAddAll" + side + "Port", "click");
        }
        tester.newFormTester("frmAssociation");
        tester.executeAjaxEvent("frmAssociation:btnAddAssociation", "click");

        assertEquals("1001@1:1", query("gateway", "SELECT CONCAT(extension, '@', gateway_slot, ':', gateway_port) FROM association "
                + "ORDER BY extension LIMIT 1"));
    }

    @Test
    public void associationSettingsAreEditedWithinLimits() throws Exception {
        associate(1, 1, "1001", "s3cr3t1001");
        String settings = "SELECT CONCAT(outbound_traffic_max_lines, '/', new_connection_max_lines, '/', registry_time) FROM association";
        open(JGatewayAssociation::new, "MG3K19000152");
        tester.clickLink(column(ASSOCIATIONS, "lnkEdit").get(0).getPageRelativePath());
        FormTester form = tester.newFormTester("frmAssociationConfig");
        form.setValue("txtOutboundTrafficMaxLines", "5");
        // An outbound limit of 5 is refused with exactly one error and nothing stored, while 3 is
        // accepted further down.
        tester.executeAjaxEvent("frmAssociationConfig:btnAssociationConfigApply", "click");
        assertEquals(1, tester.getMessages(FeedbackMessage.ERROR).size());
        assertEquals("1/1/900", query("gateway", settings));

        form = tester.newFormTester("frmAssociationConfig");
        // Clearing the registry checkbox through its own Ajax event is expected to store
        // registry_time 0, as the final 3/1/0 shows.
        form.setValue("chkRegistry", false);
        tester.executeAjaxEvent("frmAssociationConfig:chkRegistry", "click");
        form = tester.newFormTester("frmAssociationConfig");
        form.setValue("txtOutboundTrafficMaxLines", "3");
        tester.executeAjaxEvent("frmAssociationConfig:btnAssociationConfigApply", "click");

        assertEquals("3/1/0", query("gateway", settings));
    }

    @Test
    public void selectedAssociationsAreDeleted() throws Exception {
        associate(1, 1, "1001", "");
        associate(1, 2, "1002", "");
        open(JGatewayAssociation::new, "MG3K19000152");
        FormComponent<?> check = (FormComponent<?>) column(ASSOCIATIONS, "chkAssociation").get(1);
        // The checkbox value is put into the POST parameters by hand so the Ajax click carries it
        // as checked. Delete all then removes only the checked 1002 row, leaving 1001 and a list
        // size of 1.
        tester.getRequest().getPostParameters().setParameterValue(check.getInputName(), "true");
        tester.executeAjaxEvent(check, "click");
        tester.clickLink("lnkDeleteAll");

        assertEquals("1001", query("gateway", "SELECT GROUP_CONCAT(extension) FROM association"));
        assertEquals("1", tester.getComponentFromLastRenderedPage("ctnAssociationList:listSize").getDefaultModelObjectAsString());
    }

    @Test
    public void trunkPortEditsAreStored() throws Exception {
        open(JGatewayAssociation::new, "MG3K19000152");
        // 02:07 is reported by the gateway and has no row yet; R2 slot 03 has one.
        tester.clickLink(column(FXO, "lnkEdit").get(2).getPageRelativePath());
        FormTester form = tester.newFormTester("frmFxoPort");
        form.select("ddcFxoPortTdmRoute", 0);
        form.setValue("txtFxoPortIndividualNumber", "3");
        form.setValue("txtFxoPortPublicNumber", "1932000102");
        tester.executeAjaxEvent("frmFxoPort:btnFxoPortApply", "click");
        tester.clickLink(column("ctnR2PortList:grdR2PortList", "lnkEdit").get(0).getPageRelativePath());
        form = tester.newFormTester("frmR2Port");
        form.select("ddcR2PortTdmRoute", 0);
        form.setValue("txtR2PortInitialNumber", "2100");
        tester.executeAjaxEvent("frmR2Port:btnR2PortApply", "click");

        // The inner count makes one query prove both the stored values and that 02:07 now has its
        // own row, one of 3 in fxo_port. r2_port must still hold its single row, edited in place.
        assertEquals("3 1/3/1932000102", query("gateway", "SELECT CONCAT((SELECT COUNT(*) FROM fxo_port), ' ', route, '/', individual_number, '/', "
                + "public_number) FROM fxo_port WHERE slot = 2 AND position = 7"));
        assertEquals("1 1/2100", query("gateway", "SELECT CONCAT(COUNT(*), ' ', route, '/', initial_number) FROM r2_port"));
        // Index 2 of the FXO grid is 02:07, which now shows its route's name and the configured
        // status.
        assertEquals("Operadora FXO", texts(FXO, "lblFxoPortRoute").get(2));
        assertEquals(tester.getLastRenderedPage().getString("lblFxoPortStatusConfigured"), texts(FXO, "lblFxoPortStatus").get(2));
    }

    @Test
    public void statusShowsExtensionsAndPortsThatNoLongerExist() throws Exception {
        // The four rows are expected in the order inserted. Slot 1 port 1 with 1001 is fine, and
        // slot 1 port 2 with 1999 lacks its extension. Slot 9 port 1 with 1002 lacks its port, and
        // slot 9 port 2 with 1998 lacks both.
        associate(1, 1, "1001", "");
        associate(1, 2, "1999", "");
        associate(9, 1, "1002", "");
        associate(9, 2, "1998", "");
        // A row for 04:01, a port the gateway does not report, and route 9 given to 02:06 set up
        // the not-present and missing-route statuses expected in the FXO grid.
        JTestContainer.execute("gateway", "INSERT INTO fxo_port (serial_number, slot, position, route, individual_number) VALUES ('MG3K19000152', 4, 1, 1, 5)");
        JTestContainer.execute("gateway", "UPDATE fxo_port SET route = 9 WHERE slot = 2 AND position = 6");
        open(JGatewayAssociation::new, "MG3K19000152");

        Page page = tester.getLastRenderedPage();
        assertEquals(Arrays.asList(page.getString("lblStatusAssociationOk"), page.getString("lblStatusInexistExtension"),
                page.getString("lblStatusInexistGatewayPort"), page.getString("lblStatusInexistExtensionAndGatewayPort")),
                texts(ASSOCIATIONS, "lblStatus"));
        assertEquals(Arrays.asList(page.getString("lblFxoPortStatusConfigured"), page.getString("lblFxoPortStatusRoutNotExist"),
                page.getString("lblFxoPortStatusNotConfigured"), page.getString("lblFxoPortStatusNotConfigured"),
                page.getString("lblFxoPortStatusNotPresent")), texts(FXO, "lblFxoPortStatus"));
    }
}
