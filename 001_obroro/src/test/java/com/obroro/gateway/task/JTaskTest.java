/*
 * Drives the task page, which applies one command to the selected gateways, with the firmware
 * folder moved aside so a firmware command has nothing to send. The createTask helper chooses the
 * command from the drop-down, ticks check boxes in the list container and clicks save, each
 * through Ajax events. Tests then compare the feedback message with the page's localized string
 * and count rows in the gateway database's restore, push and alarm tables.
 */
package com.obroro.gateway.task;

import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;

import org.apache.wicket.markup.html.form.FormComponent;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JTaskTest extends AWicketTest.ASignedInTest {

    @Before
    public void openWithoutFirmware() {
        setFirmwareAside();
        tester.startPage(JTask.class);
    }

    private void createTask(String command, String... checkBoxes) {
        if (command != null) {
            set("ddcCommand", command, "change");
        }
        for (String each : checkBoxes) {
            set("ctnList:" + each, "true", "click");
        }
        tester.executeAjaxEvent("lnkSaveConfig", "click");
    }

    private void set(String path, String value, String event) {
        // Puts the raw value into the next request's post parameters under the component's input
        // name, then fires the Ajax event so the component's behavior reads it as it would from a
        // browser post.
        FormComponent<?> field = (FormComponent<?>) tester.getComponentFromLastRenderedPage(path);
        tester.getRequest().getPostParameters().setParameterValue(field.getInputName(), value);
        tester.executeAjaxEvent(field, event);
    }

    @Test
    public void restoreCreatesPointsAndOtherCommandsQueuePushes() throws Exception {
        // RESTORE with every gateway ticked is expected to make one restore point per gateway
        // copying its name, version and content, plus one alarm each and no push task; three
        // matches the gateways in the loaded data.
        createTask("RESTORE", "chkAll");

        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessCreatedTask"));
        assertEquals(3L, query("gateway", "SELECT COUNT(*) FROM gateway_database_restore r JOIN gateway_database g "
                + "ON g.serial_number = r.serial_number AND g.name = r.name AND g.version = r.version AND g.content = r.content"));
        assertEquals(3L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE description LIKE '[%] Task RESTORE created by user admin@example.com'"));
        assertEquals(0L, query("gateway", "SELECT COUNT(*) FROM push_task"));

        // Saving again on the same page without choosing a command anew is expected to report a
        // missing command.
        tester.executeAjaxEvent("lnkSaveConfig", "click");
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorUnselectedCommand"));

        // Restarting the page gives a fresh selection; row 3 of grdGateway is the gateway the
        // REBOOT assertions name.
        tester.startPage(JTask.class);
        createTask("REBOOT", "grdGateway:3:chkGateway");
        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessCreatedTask"));
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM push_task"));
        assertEquals("REBOOT", query("gateway", "SELECT type FROM push_task WHERE serial_number = 'MG3K19000152'"));
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE description = "
                + "'[MG3K19000152] Task REBOOT created by user admin@example.com'"));
    }

    @Test
    public void taskErrorsQueueNothing() throws Exception {
        // Each case gives the command (null leaves it unchosen), the check box to tick (null ticks
        // none) and the expected error key; none of them may queue a push.
        String[][] cases = {
            {null, "grdGateway:1:chkGateway", "msgErrorUnselectedCommand"},
            {"REBOOT", null, "msgErrorUnselectedGateway"},
            {"FIRMWARE", "grdGateway:1:chkGateway", "msgErrorFirmwareNotFound"}};
        for (String[] each : cases) {
            tester.startPage(JTask.class);
            createTask(each[0], each[1] == null ? new String[0] : new String[]{each[1]});
            tester.assertErrorMessages(tester.getLastRenderedPage().getString(each[2]));
        }
        assertEquals(0L, query("gateway", "SELECT COUNT(*) FROM push_task"));

        tester.startPage(JTask.class);
        // Deleting one gateway row after the page rendered makes that gateway's restore fail. The
        // error lists it as name - serial followed by a semicolon, while the other two still get
        // restore points and the failed one still gets an alarm.
        JTestContainer.execute("gateway", "DELETE FROM gateway_database WHERE serial_number = 'MG1K21000041'");
        createTask("RESTORE", "chkAll");
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorRestoreTask") + " Deposito - MG1K21000041; ");
        assertEquals("MG3K19000152,MG3K19000288", query("gateway", "SELECT GROUP_CONCAT(serial_number ORDER BY serial_number) FROM gateway_database_restore"));
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE description LIKE '[MG1K21000041] Task RESTORE%'"));
    }
}
