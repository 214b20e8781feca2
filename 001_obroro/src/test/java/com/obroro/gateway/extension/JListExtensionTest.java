/*
 * Seeds two extra SIP peers, then checks that the extension list sorts by numeric value and that a
 * search keeps one row.
 */
package com.obroro.gateway.extension;

import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.MarkupContainer;
import org.apache.wicket.util.tester.FormTester;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JListExtensionTest extends AWicketTest {

    @Test
    public void listsExtensionsSortedAndSearches() throws Exception {
        JTestContainer.execute("asterisk", "INSERT INTO sippeers (name, fullname) VALUES ('10010', 'Annex'), ('200', 'Lobby')");
        login("admin", "secret");
        tester.startPage(JListExtension.class);
        List<String> shown = new ArrayList<>();
        ((MarkupContainer) tester.getComponentFromLastRenderedPage("ctnList:grdExtension")).forEach(row ->
                shown.add(((MarkupContainer) row).get("lblExtension").getDefaultModelObjectAsString()));
        // Numeric order puts 200 first and 10010 last. Plain string order would instead give 1001,
        // 10010, 1002 and so on, with 200 at the end.
        assertEquals(Arrays.asList("200", "1001", "1002", "1003", "1004", "1005", "10010"), shown);

        FormTester search = tester.newFormTester("frmSearch");
        // "sales" is expected to match only extension 1002.
        search.setValue("inputSearch", "sales");
        tester.executeAjaxEvent("frmSearch:btnSubmit", "click");
        assertEquals("1", tester.getComponentFromLastRenderedPage("ctnList:lblListSize").getDefaultModelObjectAsString());
        tester.assertContains("1002");
        tester.assertContainsNot("1001");
    }
}
