/*
 * Tests user management: adding users with validation, searching and deleting on the list, and
 * editing one's own profile. addUserAna seeds a second user, ana, whose password is stored as an
 * MD5 hash, and she is used as the row to find, the name or email that clashes, and the user who
 * logs in. saveNewUser fills the new-user form and saves it by Ajax, and the tests then check the
 * page, the stored hash and the alarm events.
 */
package com.obroro.softswitch.user;

import com.obroro.commons.security.JPasswordHash;
import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;

import org.apache.wicket.Component;
import org.apache.wicket.core.util.lang.WicketObjects;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.util.tester.FormTester;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JUserTest extends AWicketTest.ASignedInTest {

    @Before
    public void addUserAna() throws Exception {
        JTestContainer.execute("softswitch", "INSERT INTO `user` (email, name, _password, language) "
                + "VALUES ('ana@example.com', 'ana', MD5('secret'), 'pt_BR')");
    }

    private void saveNewUser(String name, String email, String password, String confirm) {
        // A null argument opens the form for a new user.
        tester.startPage(new JFormUser(null));
        FormTester form = tester.newFormTester("frmUser");
        form.setValue("txtName", name);
        form.setValue("txtEmail", email);
        form.setValue("pswPassword", password);
        form.setValue("pswConfirmPassword", confirm);
        tester.executeAjaxEvent("frmUser:btnSave", "click");
    }

    @Test
    public void newUserIsStoredAndListed() throws Exception {
        saveNewUser("bob", "bob@example.com", "secret1", "secret1");

        tester.assertRenderedPage(JListUser.class);
        String stored = (String) query("softswitch", "SELECT _password FROM `user` WHERE name = 'bob'");
        // The new password is stored as a "pbkdf2$" hash that JPasswordHash verifies against the
        // plain text.
        assertTrue(stored.startsWith("pbkdf2$") && JPasswordHash.matches("secret1", stored));
        tester.assertContains("bob@example.com");
        assertEquals(1L, query("gateway", "SELECT COUNT(*) FROM alarm WHERE description LIKE 'User bob@example.com added%'"));
    }

    @Test
    public void userFormRules() throws Exception {
        // One rule per row: a space in the name, the name admin, a bad email, a name already
        // taken, an email already taken and passwords that differ, each with the error key it must
        // raise.
        String[][] cases = {
            {"bo b", "bob@example.com", "secret1", "secret1", "msgErrorUsernameInvalid"},
            {"admin", "bob@example.com", "secret1", "secret1", "msgErrorName"},
            {"bob", "bob@", "secret1", "secret1", "msgErrorEmail"},
            {"ana", "bob@example.com", "secret1", "secret1", "msgErrorUsernameExist"},
            {"bob", "ana@example.com", "secret1", "secret1", "msgErrorEmailExist"},
            {"bob", "bob@example.com", "secret1", "secret2", "msgErrorPasswordNotEquals"}};
        // A third user, abe, is inserted through bound parameters before the cases run.
        JTestContainer.execute("softswitch", "INSERT INTO `user` (email, name, _password, language) VALUES (?, ?, MD5(?), ?)",
                "xana@example.com", "abe", "secret", "pt_BR");
        for (String[] each : cases) {
            saveNewUser(each[0], each[1], each[2], each[3]);
            tester.assertErrorMessages(tester.getLastRenderedPage().getString(each[4]));
        }
        // The count must stay at three, so none of the refused forms stored a user.
        assertEquals(3L, query("softswitch", "SELECT COUNT(*) FROM `user`"));
    }

    @Test
    public void listSearchesAndDeletesButNeverTheAdmin() throws Exception {
        tester.startPage(JListUser.class);
        FormTester search = tester.newFormTester("frmSearch");
        // The upper-case text "ANA@" still finds exactly one user.
        search.setValue("inputSearch", "ANA@");
        tester.executeAjaxEvent("frmSearch:btnSubmit", "click");
        assertEquals("1", tester.getComponentFromLastRenderedPage("ctnList:lblListSize").getDefaultModelObjectAsString());

        // The first row of the filtered list is deleted through its link.
        Component row = ((DataView<?>) tester.getComponentFromLastRenderedPage("ctnList:grdUser")).iterator().next();
        tester.clickLink(row.getPageRelativePath() + ":lnkDelete");
        assertEquals(0L, query("softswitch", "SELECT COUNT(*) FROM `user` WHERE name = 'ana'"));

        tester.startPage(JListUser.class);
        // After a reload, item 1 of the grid must have its delete link disabled, since the admin
        // can never be deleted.
        assertFalse(tester.getComponentFromLastRenderedPage("ctnList:grdUser:1:lnkDelete").isEnabled());
    }

    @Test
    public void profileChangesOwnNameAndPasswordForTheSessionAndKeepsTheLanguage() throws Exception {
        tester.startPage(JProfile.class);
        // For the signed-in admin the name field is disabled; the test then signs in as ana to
        // edit a profile.
        assertFalse(tester.getComponentFromLastRenderedPage("frmProfile:txtName").isEnabled());
        tester.getSession().invalidateNow();
        login("ana", "secret");
        tester.startPage(JProfile.class);
        FormTester form = tester.newFormTester("frmProfile");
        form.setValue("txtName", "admin");
        tester.executeAjaxEvent("frmProfile:btnSave", "click");
        // Renaming oneself to admin is refused and the stored name stays ana.
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorName"));
        assertEquals("ana", query("softswitch", "SELECT name FROM `user` WHERE email = 'ana@example.com'"));

        tester.clickLink("lnkLanguageEn");
        tester.startPage(JProfile.class);
        // Wicket keeps a page between requests as a serialized copy
        tester.startPage(WicketObjects.cloneObject(tester.getLastRenderedPage()));
        form = tester.newFormTester("frmProfile");
        // Ticking the box by Ajax shows the password fields, so a fresh FormTester is needed
        // afterwards.
        form.setValue("chkUpdatePassword", true);
        tester.executeAjaxEvent("frmProfile:chkUpdatePassword", "click");
        form = tester.newFormTester("frmProfile");
        form.setValue("txtName", "chief");
        form.setValue("pswPassword", "newpass");
        form.setValue("pswConfirmPassword", "newpass");
        tester.executeAjaxEvent("frmProfile:btnSave", "click");

        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessUpdate"));
        String saved = "SELECT _password FROM `user` WHERE name = ? AND language = ?";
        // A single row must hold the new name, the en_US language chosen through the link, and a
        // hash that matches newpass.
        assertTrue(JPasswordHash.matches("newpass", (String) query("softswitch", saved, "chief", "en_US")));

        tester.startPage(JProfile.class);
        tester.assertLabel("lblUserName", "chief");
        // Saving again without ticking the password box keeps the stored hash matching newpass.
        tester.executeAjaxEvent("frmProfile:btnSave", "click");
        assertTrue(JPasswordHash.matches("newpass", (String) query("softswitch", saved, "chief", "en_US")));
    }
}
