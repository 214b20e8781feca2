/*
 * Tests the gateway configuration form, whose settings are stored as one JSON document per gateway
 * in gateway_database. Each test opens the form for a serial number and drives sub-editors through
 * links and Ajax events. After the final save it reads single values back through json. A save
 * must also update the gateway's name, queue a DATABASE push task and record an event.
 */
package com.obroro.gateway.modules;

import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;

import java.io.Serializable;
import java.util.List;

import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.util.tester.FormTester;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JFormGatewayTest extends AWicketTest.ASignedInTest {

    /**
     * Page path of the form; every component path in these tests starts with it.
     */
    private static final String F = "ctnGatewayConfig:frmGateway";

    /**
     * JSON_UNQUOTE strips the quotes from a string result. String.valueOf turns the SQL NULL that
     * a missing path gives into "null". Wildcard paths return an array as text, such as [1, 2, 3].
     */
    private String json(String serialNumber, String path) throws Exception {
        return String.valueOf(query("gateway", "SELECT JSON_UNQUOTE(JSON_EXTRACT(content, ?)) FROM gateway_database WHERE serial_number = ?",
                path, serialNumber));
    }

    @Test
    public void configurationIsEditedSavedAndPushed() throws Exception {
        open(JFormGateway::new, "MG3K19000152");
        // The clean link of row 0 empties that access entry before a new one is added through the
        // subform.
        tester.clickLink(F + ":ctnSysAccessList:grdSysAccess:0:lnkCleanSysAccess");
        tester.clickLink(F + ":lnkSysAccessNew");
        FormTester form = tester.newFormTester(F);
        form.setValue("frmSysAccess:txtSysAccessName", "oper");
        form.setValue("frmSysAccess:txtSysAccessPassword", "Op#1");
        tester.executeAjaxEvent(F + ":frmSysAccess:btnSysAccessApply", "click");

        tester.clickLink(F + ":lnkTdmRouteNew");
        form = tester.newFormTester(F);
        form.select("frmTdmRoute:ctnTdmRouteCreate:ddcTdmRoute", 0);
        form.setValue("frmTdmRoute:txtTdmRouteName", "SIP trunk");
        form.setValue("frmTdmRoute:txtTdmRouteUser", "trunk3");
        form.setValue("frmTdmRoute:txtTdmRoutePasw", "Tr#3");
        tester.executeAjaxEvent(F + ":frmTdmRoute:btnTdmRouteApply", "click");

        // The message is read before saving because the save ends on the gateway list, which must
        // show it.
        String saved = tester.getLastRenderedPage().getString("msgSuccessSave");
        form = tester.newFormTester(F);
        form.setValue("txtSysAlias", "Matriz SP");
        tester.executeAjaxEvent(F + ":btnSaveConfig", "click");

        tester.assertRenderedPage(JListGateway.class);
        tester.assertContains(saved);
        assertEquals("Matriz SP", json("MG3K19000152", "$.sysJson.ALIAS"));
        assertEquals("Matriz SP", query("gateway", "SELECT name FROM gateway_database WHERE serial_number = 'MG3K19000152'"));
        // The [*].* path flattens every field of every access entry into one array of four values
        // per entry, so two entries give eight values.
        assertEquals("[1, \"suporte\", \"Sup#2024\", \"noc\", 2, \"oper\", \"Op#1\", \"\"]", json("MG3K19000152", "$.sysJson.accessJsonList[*].*"));
        // The new route takes number 3 after the two already present, so it sits at index 2.
        assertEquals("[1, 2, 3]", json("MG3K19000152", "$.tdmRouteJsonList[*].num"));
        assertEquals("SIP trunk", json("MG3K19000152", "$.tdmRouteJsonList[2].TRNAME"));
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM push_task WHERE serial_number = 'MG3K19000152' AND type = 'DATABASE'"));
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE event AND description = "
                + "'[MG3K19000152] Gateway configuration applied by user admin@example.com'"));
    }

    @Test
    public void emptyListsAreSavedAsOneBlankEntry() throws Exception {
        // Lists emptied by cleaning their only row must still save one entry with blank fields,
        // such as number 1 with three empty strings for access. The ccrTbl list, which this test
        // leaves alone, is expected to save the same way.
        open(JFormGateway::new, "MG1K21000041");
        tester.clickLink(F + ":ctnSysAccessList:grdSysAccess:0:lnkCleanSysAccess");
        tester.clickLink(F + ":ctnSysSurvAnswList:grdSysSurvAnsw:0:lnkCleanSysSurvAnsw");
        tester.newFormTester(F);
        tester.executeAjaxEvent(F + ":btnSaveConfig", "click");

        assertEquals("[1, \"\", \"\", \"\"]", json("MG1K21000041", "$.sysJson.accessJsonList[*].*"));
        assertEquals("[\"\"]", json("MG1K21000041", "$.sysJson.survAnswJsonList[*].*"));
        assertEquals("[\"\"]", json("MG1K21000041", "$.didccrJson.ccrTblJsonList[*].*"));
    }

    @Test
    public void sectionEditorsRejectInvalidEntries() throws Exception {
        // Each case gives the new-entry link, subform id, apply button and list path, followed by
        // field and value pairs. The first pair is the invalid one, and its field id is also the
        // resource key of the label the error must name. For example, the third case leaves the
        // route name empty while the user, password and route choice are valid.
        String[][] cases = {
            {"lnkSysAccessNew", "frmSysAccess", "btnSysAccessApply", "ctnSysAccessList:grdSysAccess", "txtSysAccessName", "", "txtSysAccessPassword", "x"},
            {"lnkSysSurvAnswNew", "frmSysSurvAnsw", "btnSysSurvAnswApply", "ctnSysSurvAnswList:grdSysSurvAnsw", "txtSysSurvAnswId", "12a"},
            {"lnkTdmRouteNew", "frmTdmRoute", "btnTdmRouteApply", "ctnTdmRouteList:grdTdmRoute", "txtTdmRouteName", "",
                "txtTdmRouteUser", "u", "txtTdmRoutePasw", "p", "ctnTdmRouteCreate:ddcTdmRoute", "0"},
            {"lnkTdmRouteNew", "frmTdmRoute", "btnTdmRouteApply", "ctnTdmRouteList:grdTdmRoute", "txtTdmRouteTreg", "",
                "txtTdmRouteName", "n", "txtTdmRouteUser", "u", "txtTdmRoutePasw", "p", "ctnTdmRouteCreate:ddcTdmRoute", "0"},
            {"lnkDidccrCcrTblNew", "frmDidccrCcrTbl", "btnDidccrCcrTblApply", "ctnDidccrCcrTblList:grdDidccrCcrTbl", "txtDidccrCcrTblCcrl", "08x"}};
        for (String[] each : cases) {
            open(JFormGateway::new, "MG3K19000152");
            // The list size taken before the attempt must match the size after it, which shows the
            // rejected entry was not added.
            int rows = ((ListView<?>) tester.getComponentFromLastRenderedPage(F + ":" + each[3])).size();
            tester.clickLink(F + ":" + each[0]);
            FormTester form = tester.newFormTester(F);
            // Pairs start at index 4 and step by 2, so each[i] is a field id inside the subform
            // and each[i + 1] is its value.
            for (int i = 4; i < each.length; i += 2) {
                form.setValue(each[1] + ":" + each[i], each[i + 1]);
            }
            tester.executeAjaxEvent(F + ":" + each[1] + ":" + each[2], "click");

            List<Serializable> errors = tester.getMessages(FeedbackMessage.ERROR);
            assertEquals(1, errors.size());
            assertTrue(errors.get(0).toString().contains(tester.getLastRenderedPage().getString(each[4])));
            assertEquals(rows, ((ListView<?>) tester.getComponentFromLastRenderedPage(F + ":" + each[3])).size());
        }
    }

    @Test
    public void gatewayWithoutConfigurationShowsItsMessage() throws Exception {
        // One gateway has no content and the other has JSON that stops part way. Both must show
        // the no-configuration message with the form container hidden.
        JTestContainer.execute("gateway", "INSERT INTO gateway_database (serial_number, name, numeric_id, version, content) VALUES "
                + "('MG1K21000099', '', 104, '3.1.9', ''), ('MG1K21000100', 'Loja', 105, '3.1.9', '{\"model\":\"MG-1000\",\"sysJson\":{')");
        for (String serialNumber : new String[]{"MG1K21000099", "MG1K21000100"}) {
            open(JFormGateway::new, serialNumber);
            tester.assertContains(tester.getLastRenderedPage().getString("lblNoGatewayConfig"));
            tester.assertInvisible("ctnGatewayConfig");
        }
    }

    @Test
    public void switchesAndChoicesAreStoredAsCodes() throws Exception {
        open(JFormGateway::new, "MG3K19000152");
        FormTester form = tester.newFormTester(F);
        form.setValue("chkAlarmsSyslNiv0", false);
        tester.executeAjaxEvent(F + ":chkAlarmsSyslNiv0", "click");
        form = tester.newFormTester(F);
        form.setValue("chkSysSnmp", false);
        tester.executeAjaxEvent(F + ":chkSysSnmp", "click");
        form = tester.newFormTester(F);
        form.setValue("chkAlarmsSyslNiv3", true);
        form.select("ddcSysIdioma", 2);
        form.select("ctnSlot:ddcSlotPerfil", 2);
        tester.executeAjaxEvent(F + ":btnSaveConfig", "click");

        // Five paths are joined with "|" so one assertion covers them. Log level 8 is 1 << 3, with
        // level 3 set and level 0 cleared. The log server is empty, and the SNMP port is 0 after
        // SNMP was turned off. Choice index 2 is stored as 2 for both the language and the slot
        // profile.
        assertEquals("8||0|2|2", json("MG3K19000152", "$.alarmsJson.SYSL_NIV") + "|" + json("MG3K19000152", "$.alarmsJson.SYSL_SRV")
                + "|" + json("MG3K19000152", "$.sysJson.SNMP_PORTA") + "|" + json("MG3K19000152", "$.sysJson.IDIOMA")
                + "|" + json("MG3K19000152", "$.slotJsonList[0].PERFIL"));
    }

    @Test
    public void slotPortAndSipServerEditorsWriteBackOnSave() throws Exception {
        open(JFormGateway::new, "MG3K19000152");
        FormTester form = tester.newFormTester(F);
        // Choosing port 0 and firing the change event loads that port into the subform before its
        // fields are set.
        form.select("ctnSlot:ddcSlotPort", 0);
        tester.executeAjaxEvent(F + ":ctnSlot:ddcSlotPort", "change");
        form = tester.newFormTester(F);
        form.setValue("ctnSlot:frmSlotPort:chkSlotPortFxsFlgBlocking", true);
        form.select("ctnSlot:frmSlotPort:ddcSlotPortFxsFlgTerminalType", 1);
        form.select("ctnSlot:frmSlotPort:ddcSlotPortFxsFlgCharFin", 1);
        tester.executeAjaxEvent(F + ":ctnSlot:frmSlotPort:btnSlotPortApply", "click");

        form = tester.newFormTester(F);
        form.select("ddcSipServer", 0);
        tester.executeAjaxEvent(F + ":ddcSipServer", "change");
        form = tester.newFormTester(F);
        // Codec offer index 3 is added to the server's order list, which must afterwards read PT
        // values 8, 0, 18, 4.
        form.selectMultiple("frmSipServer:sltCodecOffer", new int[]{3});
        tester.executeAjaxEvent(F + ":frmSipServer:btnAddCodec", "click");
        form = tester.newFormTester(F);
        // With registration cleared, SUBSCREGT is expected as 0, and the user typed into
        // txtSipServerSubscUser is expected in SUBSCAUTH.
        form.setValue("frmSipServer:chkSipServerSubscRegTRegistry", false);
        tester.executeAjaxEvent(F + ":frmSipServer:chkSipServerSubscRegTRegistry", "click");
        form = tester.newFormTester(F);
        form.setValue("frmSipServer:txtSipServerSubscUser", "gw101b");
        tester.executeAjaxEvent(F + ":frmSipServer:btnSipServerApply", "click");

        tester.newFormTester(F);
        tester.executeAjaxEvent(F + ":btnSaveConfig", "click");

        // 513 (bits 0 and 9 kept) + blocking (bit 2) + terminal type Teledex (bit 20) + end character * (bit 22)
        assertEquals(String.valueOf(513 + 4 + (1 << 20) + (1 << 22)), json("MG3K19000152", "$.slotJsonList[0].portJsonList[0].FXS_FLG"));
        String server = "$.sipJson.sipServerJsonList[0].";
        assertEquals("[8, 0, 18, 4]|0|gw101b", json("MG3K19000152", server + "codecOrderJsonList[*].PT") + "|"
                + json("MG3K19000152", server + "SUBSCREGT") + "|" + json("MG3K19000152", server + "SUBSCAUTH"));
    }
}
