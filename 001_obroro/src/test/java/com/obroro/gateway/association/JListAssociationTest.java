/*
 * Checks the list of associations across all gateways. It does not use the signed-in base, so it
 * logs in itself after seeding three rows for two gateways. Slot and port are shown as two-digit
 * numbers, so slot 2 port 3 reads "02 : 03". The lower-case search "campinas" keeps only
 * MG3K19000288's row on slot 1 port 7.
 */
package com.obroro.gateway.association;

import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;

import org.apache.wicket.util.tester.FormTester;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JListAssociationTest extends AWicketTest {

    @Test
    public void listsAndSearchesAllAssociations() throws Exception {
        JTestContainer.execute("gateway", "INSERT INTO association (serial_number, gateway_slot, gateway_port, extension) VALUES "
                + "('MG3K19000152', 1, 1, '1001'), ('MG3K19000152', 2, 3, '1003'), ('MG3K19000288', 1, 7, '1002')");
        login("admin", "secret");
        tester.startPage(JListAssociation.class);
        assertEquals("3", tester.getComponentFromLastRenderedPage("ctnList:lblListSize").getDefaultModelObjectAsString());
        tester.assertContains("02 : 03");

        FormTester search = tester.newFormTester("frmSearch");
        search.setValue("inputSearch", "campinas");
        tester.executeAjaxEvent("frmSearch:btnSubmit", "click");
        assertEquals("1", tester.getComponentFromLastRenderedPage("ctnList:lblListSize").getDefaultModelObjectAsString());
        tester.assertContains("01 : 07");
        tester.assertContainsNot("02 : 03");
    }
}
