/*
 * First-run page that creates the initial user account, named by the fixed admin constant. The
 * constructor sends the browser to login when any user already exists; otherwise it builds the
 * form and prepares a user object. That object's email, hashed password and language are filled in
 * only after validateForm accepts the submission.
 */
package com.obroro.softswitch.login;

import com.obroro.commons.security.JPasswordHash;
import com.obroro.commons.validate.JValidate;
import com.obroro.softswitch.database.model.dao.IUserDao;
import com.obroro.softswitch.database.model.entity.JUser;
import com.obroro.softswitch.webpage.JWebPage;

import java.util.List;

import javax.ejb.EJB;

import org.apache.wicket.RestartResponseException;
import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.Model;
import org.apache.wicket.validation.validator.StringValidator;

public class JCreateAccount extends JWebPage {
    /*Default username for admin*/

    final String username = "admin";
    @EJB(name = "softswitch-database/JUserDao")
    private IUserDao userDao;
    private JUser user;
    private TextField txtUsername;
    private TextField txtEmail;
    private PasswordTextField txtPassword;
    private PasswordTextField txtConfirmPassword;

    public JCreateAccount() {
        // Only the first account is created here; once one exists, this page leads to login.
        if (!userDao.readAll().isEmpty()) {
            throw new RestartResponseException(JLogin.class);
        }

        initComponents();

        // The user is prepared after the form is built but before any submit can reach onSubmit,
        // which fills in the rest.
        user = new JUser();
        user.setName(username);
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

        Form frmCreateAccount = new Form("frmCreateAccount") {

            @Override
            protected void onSubmit() {
                // Wicket calls onSubmit only after the required and length validators pass;
                // validateForm adds the cross-field, format and duplicate checks.
                if (validateForm()) {

                    user.setEmail(txtEmail.getValue());
                    // Only the hash of the password is stored on the user.
                    user.setPassword(JPasswordHash.hash(txtPassword.getValue()));
                    // Language is stored as language_country, the form JLogin splits into a Locale
                    // at login.
                    user.setLanguage("pt_BR");

                    // The message goes on the session, not the page, so it survives the redirect
                    // to login.
                    getSession().info(getLocalizer().getString("msgSuccessCreate", JCreateAccount.this));
                    setResponsePage(JLogin.class);

                    // Persisting still runs after the redirect is scheduled, because
                    // setResponsePage only records the next page and does not end this method.
                    userDao.create(user);
                }
            }
        };

        txtUsername = new TextField("txtUsername", new Model(username));
        txtUsername.add(StringValidator.maximumLength(100));
        frmCreateAccount.add(txtUsername);

        txtEmail = new TextField("txtEmail", new Model(""));
        txtEmail.setRequired(true);
        txtEmail.add(StringValidator.maximumLength(100));
        frmCreateAccount.add(txtEmail);

        txtPassword = new PasswordTextField("txtPassword", new Model(""));
        txtPassword.setRequired(true);
        // Password length is capped at 20 characters, and the confirmation field carries the same
        // limit.
        txtPassword.add(StringValidator.maximumLength(20));
        frmCreateAccount.add(txtPassword);

        txtConfirmPassword = new PasswordTextField("txtConfirmPassword", new Model(""));
        txtConfirmPassword.setRequired(true);
        txtConfirmPassword.add(StringValidator.maximumLength(20));
        frmCreateAccount.add(txtConfirmPassword);

        frmCreateAccount.add(new Link("lnkReturn") {

            @Override
            public void onClick() {
                setResponsePage(JLogin.class);
            }
        });
        add(frmCreateAccount);
    }

    private boolean validateForm() {

        // Checks run in order and stop at the first failure, each adding one error message: empty
        // or mismatched passwords, then an invalid email format, then an email that already
        // exists.
        if (txtPassword.getValue().isEmpty() || !txtPassword.getValue().equals(txtConfirmPassword.getValue())) {
            error(getLocalizer().getString("msgErrorPasswordNotEquals", this));
            return false;

        } else if (!JValidate.validateEmail(txtEmail.getValue())) {
            error(getLocalizer().getString("msgErrorEmail", this));
            return false;

        } else {

            List<JUser> users = userDao.readBySearch(txtEmail.getValue());

            if (!users.isEmpty() && users.get(0).getEmail().equals(txtEmail.getValue())) {

                error(getLocalizer().getString("msgErrorEmailExist", this));
                return false;

            } else {
                return true;
            }

        }
    }
}
