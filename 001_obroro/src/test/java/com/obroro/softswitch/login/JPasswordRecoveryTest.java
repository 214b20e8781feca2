/*
 * Drives password recovery through the page's on-screen keypad captcha and then follows the mailed
 * link. recover fills in and submits the form, and after reads values out of the mail body by the
 * page's localized text. The tests check that the password only changes once the link is used,
 * that a link works only once, and that each kind of refusal is reported.
 */
package com.obroro.softswitch.login;

import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;
import com.obroro.softswitch.dashboard.JDashBoard;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;

import org.apache.wicket.util.tester.FormTester;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JPasswordRecoveryTest extends AWicketTest {

    /**
     * Reads the captcha label and types it on the keypad, one Ajax link lnkKey<digit> per
     * character. A wrong captcha swaps only the first digit: a leading "0" becomes "1" and
     * anything else becomes "0", so "4821" becomes "0821".
     */
    private void recover(String email, boolean rightCaptcha) {
        tester.startPage(JPasswordRecovery.class);
        String captcha = tester.getComponentFromLastRenderedPage("frmRecovery:lblCaptcha").getDefaultModelObjectAsString();
        String typed = rightCaptcha ? captcha : (captcha.startsWith("0") ? "1" : "0") + captcha.substring(1);
        for (char digit : typed.toCharArray()) {
            tester.clickLink("frmRecovery:lnkKey" + digit, true);
        }
        FormTester form = tester.newFormTester("frmRecovery");
        form.setValue("txtEmail", email);
        form.submit();
    }

    /**
     * The word that follows the page's text under this key in the mail.
     */
    private String after(String body, String key) {
        // The page's localized text for the key must appear in the body; the first
        // whitespace-separated word after it is returned.
        String intro = tester.getLastRenderedPage().getString(key);
        return body.substring(body.indexOf(intro) + intro.length()).trim().split("\\s")[0];
    }

    @Test
    public void knownEmailGetsANewPasswordThatTheMailedLinkActivatesOnce() throws Exception {
        recover("admin@example.com", true);

        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessRecoveryEmail"));
        // The request alone leaves the old MD5 password in place until the link is followed.
        assertEquals(1L, query("softswitch", "SELECT COUNT(*) FROM `user` WHERE _password = MD5('secret')"));
        MimeMessage[] received = JTestContainer.mail.getReceivedMessages();
        assertEquals(1, received.length);
        String body = received[0].getContent().toString();
        String password = after(body, "lblBodyMail1");
        String link = after(body, "lblBodyMail3");

        // Following the link activates the mailed password, which then works for admin.
        tester.executeUrl(link);
        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessRecoveryConfirm"));
        login("admin", password);
        tester.assertRenderedPage(JDashBoard.class);

        // The same link is refused on a second use.
        tester.executeUrl(link);
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorRecoveryLink"));
    }

    @Test
    public void badEmailWrongCaptchaUnknownEmailAndMailFailureAreReported() throws Exception {
        recover("not-an-email", true);
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorRecoveryEmail"));
        recover("admin@example.com", false);
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorCaptcha"));
        recover("nobody@example.com", true);
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorInvalidEmail"));
        // None of the three refusals sends mail or changes the password.
        assertTrue(JTestContainer.mail.getReceivedMessages().length == 0);
        assertEquals(1L, query("softswitch", "SELECT COUNT(*) FROM `user` WHERE _password = MD5('secret')"));

        // Pointing the container's mail session at port 1 makes sending fail. The old port is put
        // back in finally because the session is shared through JNDI.
        Properties mailSettings = ((Session) new InitialContext().lookup("java:jboss/mail/Default")).getProperties();
        Object port = mailSettings.put("mail.smtp.port", "1");
        try {
            recover("admin@example.com", true);
            tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorSendRecoveryEmail"));
        } finally {
            mailSettings.put("mail.smtp.port", port);
        }
    }
}
