/*
 * Drives the web UI through the Wicket tester inherited from AWicketTest. Each test logs in with
 * the login helper, then clicks links and checks the rendered page, labels and session state. The
 * first test seeds last access through JTestContainer.execute, walks the whole menu, then signs
 * out. The second switches languages and reads the stored choice back with query.
 */
package com.obroro.softswitch.webpage;

import com.obroro.gateway.association.JListAssociation;
import com.obroro.gateway.extension.JListExtension;
import com.obroro.gateway.firmware.JFirmware;
import com.obroro.gateway.modules.JListGateway;
import com.obroro.gateway.restore.JListRestore;
import com.obroro.gateway.task.JTask;
import com.obroro.gateway.trunk.JListTrunk;
import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;
import com.obroro.softswitch.backup.JListBackup;
import com.obroro.softswitch.dashboard.JDashBoard;
import com.obroro.softswitch.login.JLogin;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.user.JListUser;
import com.obroro.softswitch.user.JProfile;

import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class JMainPageTest extends AWicketTest {

    @Test
    public void menuLeadsToEveryPageShowsTheUserAndSignsOut() throws Exception {
        // The UPDATE has no WHERE clause, so every user row gets this timestamp; it runs before
        // login so the page rendered after login can show it.
        JTestContainer.execute("softswitch", "UPDATE `user` SET last_access = '2026-01-02 03:04:05'");
        login("admin", "secret");
        tester.assertLabel("lblUserName", "admin");
        // The expected label is the seeded timestamp reordered day first with slashes, so a change
        // to the page's date pattern breaks this assertion.
        tester.assertLabel("lblLastUserAccess", "02/01/2026 03:04:05");
        // Pairs of link id and the page class that click must render.
        Object[][] menu = {
            {"lnkGateways", JListGateway.class}, {"lnkAssociations", JListAssociation.class}, {"lnkTrunks", JListTrunk.class},
            {"lnkExtensions", JListExtension.class}, {"lnkRestorePoints", JListRestore.class}, {"lnkTasks", JTask.class},
            {"lnkFirmware", JFirmware.class}, {"lnkBackupAndRestore", JListBackup.class}, {"lnkUsers", JListUser.class},
            {"lnkProfile", JProfile.class}, {"lnkDashboard", JDashBoard.class}};
        // The links are clicked in sequence, each from the page the previous click rendered, so
        // every listed link must appear on every one of these pages.
        for (Object[] each : menu) {
            tester.clickLink((String) each[0]);
            tester.assertRenderedPage((Class) each[1]);
        }
        // Signing out must render the login page and also leave the session unauthenticated.
        tester.clickLink("lnkSignOut");
        tester.assertRenderedPage(JLogin.class);
        assertFalse(JUserSession.get().isAuthenticated());

        // Opening a protected page directly after sign-out must land on login, showing that access
        // ended and not just that the page changed.
        tester.startPage(JListUser.class);
        tester.assertRenderedPage(JLogin.class);
    }

    @Test
    public void languageIsStoredAndChangesTheText() throws Exception {
        login("admin", "secret");
        // Each case is a link id, the language code expected in the user table, and the sign-out
        // link text in that language.
        String[][] cases = {{"lnkLanguagePt", "pt_BR", "Sair"}, {"lnkLanguageEs", "es_ES", "Salir"}, {"lnkLanguageEn", "en_US", "Sign out"}};
        for (String[] each : cases) {
            tester.clickLink(each[0]);
            // This proves the choice is persisted, not only applied to the session.
            assertEquals(each[1], query("softswitch", "SELECT language FROM `user`"));
            // The stored code splits at the underscore, so pt_BR gives language pt and country BR,
            // which must equal the session Locale.
            assertEquals(new Locale(each[1].substring(0, 2), each[1].substring(3)), tester.getSession().getLocale());
            // Matching with the closing anchor tag checks the word as link text, so the same word
            // elsewhere on the page cannot satisfy it.
            tester.assertContains(">" + each[2] + "</a>");
        }
    }
}
