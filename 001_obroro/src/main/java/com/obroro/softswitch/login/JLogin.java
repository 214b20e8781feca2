/*
 * Login page that checks an email and password through the user DAO, marks the session
 * authenticated, applies the user's stored locale and opens the dashboard. When no user exists at
 * all, it hands off to account creation instead of building its form. A successful login is also
 * reported to the alarm center with the user's email.
 */
package com.obroro.softswitch.login;

import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.softswitch.dashboard.JDashBoard;
import com.obroro.softswitch.database.model.dao.IUserDao;
import com.obroro.softswitch.database.model.entity.JUser;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.web.css.image.JImageResource;
import com.obroro.softswitch.webpage.JWebPage;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.ejb.EJB;

import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;

public final class JLogin extends JWebPage {

    @EJB(name = "softswitch-database/JUserDao")
    private IUserDao userDao;
    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;
    private TextField txtEmail;
    private PasswordTextField txtPassword;

    public JLogin() {

        List<JUser> users = userDao.readAll();

        // With no users the components are never built, and the response goes to account creation.
        if (users.isEmpty()) {
            setResponsePage(JCreateAccount.class);
        } else {
            initComponents();
        }
    }

    private void initComponents() {
        FeedbackPanel feedback = new FeedbackPanel("feedback");
        feedback.setOutputMarkupId(true);
        feedback.add(new AjaxEventBehavior("click") {

            @Override
            protected void onEvent(AjaxRequestTarget target) {
                feedback.clearOriginalDestination();

                target.add(feedback);
            }
        });
        add(feedback);

        add(new Image("imgFlux", JImageResource.getResource("softswitch_logo.png")));

        Form frmLogin = new Form("frmLogin") {

            @Override
            protected void onSubmit() {
                // Wicket calls this only after the required and length validators pass.
                if (verifyPermission(txtEmail.getValue(), txtPassword.getValue())) {

                    setResponsePage(JDashBoard.class);
                    // Runs after verifyPermission has stored the user in the session, which is
                    // where the logged email is read from.
                    alarmCenter.triggerSoftswitchUserAction("Login: " + JUserSession.get().getClientUser().getEmail());
                }
            }
        };

        txtEmail = new TextField("txtEmail", new Model(""));
        txtEmail.setRequired(true);
        txtEmail.add(StringValidator.maximumLength(100));
        frmLogin.add(txtEmail);

        txtPassword = new PasswordTextField("txtPassword", new Model(""));
        txtPassword.setRequired(true);
        txtPassword.add(StringValidator.maximumLength(20));
        frmLogin.add(txtPassword);

        frmLogin.add(new Link("lnkPasswordRecovey") {

            @Override
            public void onClick() {
                setResponsePage(JPasswordRecovery.class);
            }
        });
        add(frmLogin);
    }

    private boolean verifyPermission(String email, String password) {

        // Without an injected DAO the login fails with no error message.
        if (userDao != null) {

            // userValidation returns the matching user or null, and null means a failed login.
            JUser user = userDao.userValidation(email, password);

            if (user != null) {
                JUserSession.get().setAuthenticated(true, user);

                // The stored language becomes the session locale, so later pages render in it.
                setLocale(user.getLanguage());

                // Last access is recorded by email only after authentication has succeeded.
                userDao.updateLastAccess(user.getEmail());
                return true;

            } else {

                error(getLocalizer().getString("msgErrorLogin", this));
                return false;
            }

        } else {
            return false;
        }
    }

    private void setLocale(String language) {

        // The language is split on a literal underscore into language and country, e.g. pt_BR
        // gives Locale("pt", "BR"); the value must contain both parts.
        String[] locale = language.split(Pattern.quote("_"));
        getSession().setLocale(new Locale(locale[0], locale[1]));
    }
}
