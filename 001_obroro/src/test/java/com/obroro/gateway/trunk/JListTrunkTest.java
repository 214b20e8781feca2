/*
 * Checks that one search box filters the FXO, R2 and PRI port lists together, reading each list's
 * size label after each Ajax search and expecting the not-found error only when all three lists
 * are empty.
 */
package com.obroro.gateway.trunk;

import com.obroro.softswitch.AWicketTest;

import org.apache.wicket.util.tester.FormTester;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JListTrunkTest extends AWicketTest {

    private void search(String text, String fxo, String r2, String pri) {
        FormTester form = tester.newFormTester("frmSearch");
        form.setValue("inputSearch", text);
        tester.executeAjaxEvent("frmSearch:btnSubmit", "click");
        assertEquals(fxo, tester.getComponentFromLastRenderedPage("ctnFxoPortList:fxoPortListSize").getDefaultModelObjectAsString());
        assertEquals(r2, tester.getComponentFromLastRenderedPage("ctnR2PortList:r2PortListSize").getDefaultModelObjectAsString());
        assertEquals(pri, tester.getComponentFromLastRenderedPage("ctnPriPortList:priPortListSize").getDefaultModelObjectAsString());
    }

    @Test
    public void listsFxoR2AndPriTrunksWithOneSearch() {
        // This class extends the plain base rather than ASignedInTest, so it signs in itself
        // before opening the page.
        login("admin", "secret");
        tester.startPage(JListTrunk.class);
        search("", "2", "1", "1");
        tester.assertContains("02 : 06");

        // A search matching only a PRI trunk leaves the other two lists empty without raising the
        // not-found error.
        search("campinas", "0", "0", "1");
        tester.assertNoErrorMessage();
        search("no such trunk", "0", "0", "0");
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgRegisterNotFound"));
    }
}
