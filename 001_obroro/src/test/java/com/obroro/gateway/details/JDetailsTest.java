/*
 * Opens the details page from rows of the gateway list and checks labels taken from the gateway's
 * settings, its SIP server list and its hardware inventory. Row 3 has an inventory, listed with
 * zero-padded port counts. After returning to the list, row 1 has no inventory: the inventory
 * container is hidden, the no-inventory label shows and the last access label is empty.
 */
package com.obroro.gateway.details;

import com.obroro.gateway.modules.JListGateway;
import com.obroro.softswitch.AWicketTest;

import org.junit.Test;

public class JDetailsTest extends AWicketTest {

    @Test
    public void detailsShowSettingsSipServersAndInventoryOrNoInventory() {
        login("admin", "secret");
        tester.startPage(JListGateway.class);
        tester.clickLink("ctnUpdate:ctnList:grdGateway:3:lnkDetails");

        tester.assertRenderedPage(JDetails.class);
        tester.assertLabel("lblSysAlias", "Matriz");
        tester.assertLabel("lblModel", "MG-3000");
        tester.assertLabel("lblSysLocip", "192.0.2.10");
        tester.assertLabel("lblSysDnssec", "198.51.100.53");
        tester.assertLabel("grdSipServer:1:lblSipServerIp", "203.0.113.20");
        tester.assertLabel("grdSipServer:1:lblSipServerPort", "5080");
        tester.assertInvisible("lblNoInventory");
        tester.assertContains("BFX419001230");
        tester.assertContains(">Analog trunk</span>: <span>04 ports<");
        tester.assertContains(">Digital trunk CAS</span>: <span>01 ports<");

        tester.clickLink("lnkReturn");
        tester.clickLink("ctnUpdate:ctnList:grdGateway:1:lnkDetails");
        tester.assertLabel("lblSysLocip", "192.0.2.138");
        tester.assertLabel("lblLastAccess", "");
        tester.assertVisible("lblNoInventory");
        tester.assertInvisible("ctnInventory");
    }
}
