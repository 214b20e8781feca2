/*
 * Forces an unexpected error by dropping a table the dashboard reads, then checks the error page:
 * sending the report mails it to the bug address, the return link goes to login, and an expired
 * page goes to login without sending anything.
 */
package com.obroro.softswitch.exception;

import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.JTestContainer;
import com.obroro.softswitch.dashboard.JDashBoard;
import com.obroro.softswitch.login.JLogin;

import javax.mail.internet.MimeMessage;

import org.apache.wicket.markup.html.link.ILinkListener;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JExceptionTest extends AWicketTest.ASignedInTest {

    @Before
    public void openAPageWhoseTableIsGone() throws Exception {
        JTestContainer.execute("gateway", "DROP TABLE pri_port");
        tester.startPage(JDashBoard.class);
    }

    @Test
    public void unexpectedErrorShowsTheErrorPageThatMailsTheReport() throws Exception {
        tester.assertRenderedPage(JException.class);
        tester.clickLink("sendLog");
        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSendMailOk"));
        MimeMessage[] received = JTestContainer.mail.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("bug@company.example", received[0].getAllRecipients()[0].toString());
        assertTrue(received[0].getContent().toString().contains("JDashBoard"));

        tester.clickLink("lnkReturn");
        tester.assertRenderedPage(JLogin.class);
    }

    @Test
    public void expiredPageLeadsToLogin() {
        // The sendLog URL is captured first; clearing the stored pages and invalidating the
        // session then leaves that URL pointing at an expired page.
        String url = tester.getLastRenderedPage().get("sendLog").urlFor(ILinkListener.INTERFACE, new PageParameters()).toString();
        tester.getSession().getPageManager().clear();
        tester.getSession().invalidateNow();
        tester.executeUrl(url);
        tester.assertRenderedPage(JLogin.class);
        // The expired link must not send any mail.
        assertEquals(0, JTestContainer.mail.getReceivedMessages().length);
    }
}
