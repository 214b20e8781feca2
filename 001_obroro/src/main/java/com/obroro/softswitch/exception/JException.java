/*
 * Error page that logs the text of an exception and lets the user either mail it as a report or
 * return to login after the session is marked unauthenticated. The exception text is captured once
 * in the constructor and reused by the mail body.
 */
package com.obroro.softswitch.exception;

import com.obroro.softswitch.common.JMail;
import com.obroro.softswitch.login.JLogin;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.JWebPage;

import java.util.logging.Logger;

import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.FeedbackPanel;

public final class JException extends JWebPage {

    private final String exceptionText;
    private static final Logger logger = Logger.getLogger(JException.class.getName());

    public JException(Exception exception) {
        // A null exception yields an empty text, so logging and the report still work.
        exceptionText = exception != null ? exception.toString() : "";
        logger.severe(exceptionText);

        initComponents();
    }

    private void initComponents() {
        FeedbackPanel feedback = new FeedbackPanel("feedback");
        feedback.setOutputMarkupId(true);
        // Clicking the feedback panel re-renders it through Ajax, which needs the markup id set
        // above.
        feedback.add(new AjaxEventBehavior("click") {

            @Override
            protected void onEvent(AjaxRequestTarget target) {
                feedback.clearOriginalDestination();

                target.add(feedback);
            }
        });
        add(feedback);

        add(new Link("sendLog") {

            @Override
            public void onClick() {
                // The boolean result of sending decides whether a success or a failure message
                // goes to the feedback panel.
                if (JMail.sendMail("bug@company.example", "FLUX IP - Bug report", generateMessageBody())) {
                    info(getLocalizer().getString("msgSendMailOk", JException.this));
                } else {
                    error(getLocalizer().getString("msgSendMailFail", JException.this));
                }
            }
        });


        add(new Link("lnkReturn") {

            @Override
            public void onClick() {

                // Authentication is dropped before the redirect, so login starts from an
                // unauthenticated session.
                JUserSession.get().setAuthenticated(false, null);
                setResponsePage(JLogin.class);
            }
        });
    }

    private String generateMessageBody() {

        StringBuilder messageBody = new StringBuilder();

        // The body is a system block with the localized version string, a separator line, then the
        // exception text.
        messageBody.append("SYSTEM INFORMATION\n\n");
        messageBody.append("Application:           FLUX IP");
        messageBody.append("\nSoftswitch version:    ");
        messageBody.append(this.getLocalizer().getString("lblSoftswitchVersionBuild", this));
        messageBody.append("\n-------------------------------------------------------------------------\n\n\n");

        messageBody.append("EXCEPTION INFORMATION\n\n");
        messageBody.append("Message:            ");
        messageBody.append(exceptionText);

        return messageBody.toString();
    }
}
