/*
 * Sends one mail per call. The mail session is looked up through JNDI on every call, a MIME
 * message is built for the parsed recipients, and Transport sends it. Any failure is logged as a
 * warning and reported as false rather than thrown: a failed lookup, an address that cannot be
 * parsed, or a failed send.
 */
package com.obroro.softswitch.common;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;

/**
 * Sends plain-text mail through the container's default mail session.
 */
public final class JMail {

    private static final Logger logger = Logger.getLogger(JMail.class.getName());

    private JMail() {
    }

    public static boolean sendMail(String to, String subject, String body) {
        try {
            Session session = (Session) new InitialContext().lookup("java:jboss/mail/Default");
            Message message = new MimeMessage(session);
            // InternetAddress.parse accepts a comma-separated list, so one string can name several
            // recipients.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setSubject(subject);
            message.setText(body);
            Transport.send(message);
            return true;
        } catch (Exception e) {
            logger.log(Level.WARNING, "Falha ao enviar e-mail para " + to, e);
            return false;
        }
    }
}
