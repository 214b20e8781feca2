/*
 * Covers account creation when no user exists and login by name or email. After login it checks
 * the session locale, the last access time and the login event, and it also checks that a wrong
 * password is refused.
 */
package com.obroro.softswitch.login;

import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;
import com.obroro.softswitch.dashboard.JDashBoard;
import com.obroro.softswitch.session.JUserSession;

import java.util.Locale;

import org.apache.wicket.util.tester.FormTester;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JLoginTest extends AWicketTest {

    @Test
    public void firstAccountIsCreatedWhenNoUserExists() throws Exception {
        // With no users at all, the login page redirects to account creation.
        JTestContainer.execute("softswitch", "DELETE FROM `user`");
        tester.startPage(JLogin.class);
        tester.assertRenderedPage(JCreateAccount.class);

        FormTester form = tester.newFormTester("frmCreateAccount");
        form.setValue("txtEmail", "first@example.com");
        form.setValue("txtPassword", "pass1");
        form.setValue("txtConfirmPassword", "pass1");
        form.submit();

        tester.assertRenderedPage(JLogin.class);
        // The first account is always named admin, with language pt_BR and a password hash that
        // starts with "pbkdf2$".
        assertEquals("admin", query("softswitch", "SELECT name FROM `user` WHERE email = 'first@example.com'"));
        assertEquals("pt_BR", query("softswitch", "SELECT language FROM `user`"));
        assertTrue(query("softswitch", "SELECT _password FROM `user`").toString().startsWith("pbkdf2$"));
        login("admin", "pass1");
        tester.assertRenderedPage(JDashBoard.class);
    }

    @Test
    public void accountCreationRefusesDifferentPasswordsAndBadEmailAndLeadsToLoginOnceAUserExists() throws Exception {
        // While any user exists, account creation redirects to login.
        tester.startPage(JCreateAccount.class);
        tester.assertRenderedPage(JLogin.class);

        // Users are removed so that the creation form itself renders for the cases below.
        JTestContainer.execute("softswitch", "DELETE FROM `user`");
        String[][] cases = {
            {"other@example.com", "a", "b", "msgErrorPasswordNotEquals"},
            {"not-an-email", "a", "a", "msgErrorEmail"}};
        for (String[] each : cases) {
            tester.startPage(JCreateAccount.class);
            FormTester form = tester.newFormTester("frmCreateAccount");
            form.setValue("txtEmail", each[0]);
            form.setValue("txtPassword", each[1]);
            form.setValue("txtConfirmPassword", each[2]);
            form.submit();
            tester.assertRenderedPage(JCreateAccount.class);
            tester.assertErrorMessages(tester.getLastRenderedPage().getString(each[3]));
        }
        // Neither refused case stores a user.
        assertEquals(0L, query("softswitch", "SELECT COUNT(*) FROM `user`"));
    }

    @Test
    public void loginByNameOrEmailSetsLocaleLastAccessAndEvent() throws Exception {
        login("admin", "secret");
        tester.assertRenderedPage(JDashBoard.class);
        // Logging in as admin switches the session locale to en_US.
        assertEquals(new Locale("en", "US"), tester.getSession().getLocale());
        assertNotNull(query("softswitch", "SELECT last_access FROM `user`"));
        // The login event's description is "Login: " followed by the user's email.
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE event AND description = ?", "Login: admin@example.com"));

        // The session is invalidated so the second login, by email, starts from scratch.
        tester.getSession().invalidateNow();
        login("admin@example.com", "secret");
        tester.assertRenderedPage(JDashBoard.class);
    }

    @Test
    public void wrongPasswordIsRefused() {
        login("admin", "wrong");
        tester.assertRenderedPage(JLogin.class);
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorLogin"));
        // A refused login leaves the session unauthenticated.
        assertFalse(JUserSession.get().isAuthenticated());
    }
}
