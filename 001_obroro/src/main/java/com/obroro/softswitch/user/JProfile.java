/*
 * Lets the signed-in user edit their own profile. The name is bound straight to the session's user
 * object, the email is shown read-only, and a checkbox unlocks a pair of password fields. On save,
 * the Ajax link runs validateData. It refuses the reserved admin name, checks that both passwords
 * match, hashes the new one, copies last access and language from the stored record, writes the
 * user back, re-stores it in the session and raises an alarm. The feedback panel is refreshed by
 * Ajax on both success and validation failure.
 */
package com.obroro.softswitch.user;

import com.obroro.commons.security.JPasswordHash;
import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.softswitch.database.model.dao.IUserDao;
import com.obroro.softswitch.database.model.entity.JUser;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.page.JPage;

import javax.ejb.EJB;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

public final class JProfile extends JPage {

    @EJB(name = "softswitch-database/JUserDao")
    private IUserDao userDao;

    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;

    /**
     * The session's own JUser instance; the property models write edited values into it during
     * form processing, before validateData runs.
     */
    private final JUser user;
    private String password;
    private String confirmPassword;
    /**
     * Bound to the checkbox by the property name "updatePassword"; it decides whether the password
     * fields are active and whether validateData replaces the hash.
     */
    private boolean updatePassword;

    private PasswordTextField pswPassword;
    private PasswordTextField pswConfirmPassword;

    public JProfile() {

        // Runs the inherited session check before the session user is read below.
        validateSession();

        user = JUserSession.get().getClientUser();

        initComponents();
    }

    private void initComponents() {

        Form frmProfile = new Form("frmProfile");

        // The enabled flag is evaluated once when the page is built, so an account currently named
        // admin cannot rename itself.
        frmProfile.add(
                new TextField("txtName", new PropertyModel(user, "name"))
                .setRequired(true)
                .setEnabled(!user.getName().equals("admin"))
                .add(StringValidator.maximumLength(50))
        );

        frmProfile.add(
                new TextField("txtEmail", new PropertyModel(user, "email"))
                .setEnabled(false)
        );

        frmProfile.add(
                new AjaxCheckBox("chkUpdatePassword", new PropertyModel(this, "updatePassword")) {
                    @Override
                    protected void onUpdate(AjaxRequestTarget art) {

                        // updatePassword already holds the new checkbox state here, because
                        // AjaxCheckBox updates its model before calling onUpdate.
                        if (updatePassword) {

                            pswPassword.setEnabled(true);
                            pswPassword.setRequired(true);

                            pswConfirmPassword.setEnabled(true);
                            pswConfirmPassword.setRequired(true);

                            // Fills both fields with the same stored value, so they match until
                            // the user types a new one.
                            setPassword();

                        } else {

                            pswPassword.setEnabled(false);
                            pswPassword.setRequired(false);

                            pswConfirmPassword.setEnabled(false);
                            pswConfirmPassword.setRequired(false);
                        }

                        // Repainting these two fields by Ajax works only because
                        // setOutputMarkupId(true) is set on each below.
                        art.add(pswPassword, pswConfirmPassword);
                    }
                }
        );

        // Created after the checkbox, which works because onUpdate runs in a later request, once
        // both fields exist.
        pswPassword = new PasswordTextField("pswPassword", new PropertyModel(this, "password"));

        // Starts disabled, and Wicket skips disabled fields on submit, so the 6 to 20 character
        // rules apply only once the checkbox enables them; a 5-character entry then fails and
        // onError fires.
        pswPassword.setEnabled(false);
        pswPassword.add(StringValidator.maximumLength(20));
        pswPassword.add(StringValidator.minimumLength(6));
        pswPassword.setOutputMarkupId(true);

        frmProfile.add(pswPassword);

        pswConfirmPassword = new PasswordTextField("pswConfirmPassword", new PropertyModel(this, "confirmPassword"));

        pswConfirmPassword.setEnabled(false);
        pswConfirmPassword.add(StringValidator.maximumLength(20));
        pswConfirmPassword.add(StringValidator.minimumLength(6));
        pswConfirmPassword.setOutputMarkupId(true);

        frmProfile.add(pswConfirmPassword);

        frmProfile.add(
                new AjaxSubmitLink("btnSave") {
                    @Override
                    protected void onSubmit(AjaxRequestTarget art, Form<?> form) {

                        // Runs only after every validator passed, so user already carries the
                        // submitted name.
                        validateData();

                        // Re-renders the feedback panel so the error or info message queued by
                        // validateData appears.
                        art.add(getFeedback());

                    }

                    // Reached when a field validator fails, such as an empty required name or a
                    // password under 6 characters.
                    @Override
                    protected void onError(AjaxRequestTarget art, Form<?> form) {
                        art.add(getFeedback());
                    }
                }
        );

        add(frmProfile);
    }

    private void setPassword() {

        // Copies the stored password value, which after a save on this page is the JPasswordHash
        // output.
        this.password = user.getPassword();
        this.confirmPassword = user.getPassword();

    }

    private void validateData() {
        // The name "admin" marks the administrator's account, which no other user may take.
        String storedName = userDao.read(user.getEmail()).getName();
        // The stored name is read first so an existing admin keeps the name while anyone else is
        // refused; the name is put back because the edited session object already holds it.
        if (user.getName().equals("admin") && !storedName.equals("admin")) {
            user.setName(storedName);
            error(getLocalizer().getString("msgErrorName", this));
            return;
        }

        if (updatePassword) {

            // Compares the raw submitted strings rather than the models; for example, abcdef
            // against abcdeg stops here before anything is written.
            if (!pswPassword.getValue().equals(pswConfirmPassword.getValue())) {

                error(getLocalizer().getString("msgErrorPasswordNotEquals", this));

                return;
            }

            // Only the hash of the new password is put on the user.
            user.setPassword(JPasswordHash.hash(pswPassword.getValue()));
        }

        // These two values come from the stored record because other code changes them there.
        // JMainPage.setLocale, for one, writes the language only through updateUserLanguage, so
        // the session copy can be out of date.
        user.setLastAccess(userDao.read(user.getEmail()).getLastAccess());
        user.setLanguage(userDao.read(user.getEmail()).getLanguage());

        userDao.update(user);
        // Puts the saved user back in the session so later pages see the new name.
        JUserSession.get().setAuthenticated(true, user);

        alarmCenter.triggerSoftswitchUserAction("Profile updated by user " + JUserSession.get().getClientUser().getEmail());

        info(getLocalizer().getString("msgSuccessUpdate", this));
    }

}
