/*
 * Creates or edits one user account. The constructor decides the mode (a null user means a new
 * one) and whether the account is the protected "admin". initComponents then binds the entity's
 * name and email, plus page-level password fields, to a form whose password inputs an AJAX
 * checkbox toggles. Saving runs validateData, which checks name, email and password in a fixed
 * order and stops at the first error. It hashes the password only when it is being changed,
 * persists through the DAO, raises an alarm naming the acting user and returns to the user list.
 */
package com.obroro.softswitch.user;

import com.obroro.commons.security.JPasswordHash;
import com.obroro.commons.validate.JValidate;
import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.softswitch.database.model.dao.IUserDao;
import com.obroro.softswitch.database.model.entity.JUser;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.page.JPage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJB;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Página de gestão de usuário.
 */
public final class JFormUser extends JPage {

    /**
     * Define se a senha do usuário será alterada.
     */
    private boolean verifyPassword;

    /**
     * Define se o usuário editado é o admin.
     */
    private boolean isAdmin;

    @EJB(name = "softswitch-database/JUserDao")
    private IUserDao userDao;

    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;

    /**
     * Usuário persistido/usuário persistir na base de dados.
     */
    private JUser user;

    /**
     * Auxilia a diferenciação de inserção e atualização.
     */
    private boolean userNew;

    /**
     * Senha atual.
     */
    private String password;

    /**
     * Confirmação da senha atual.
     */
    private String confirmPassword;

    /**
     * String do nome original do usuário.
     */
    private String username;

    /**
     * campo email do usuario.
     */
    private TextField txtEmail;

    /**
     * campo senha do usuário.
     */
    private PasswordTextField pswPassword;

    /**
     * campo confirmar senha do usuário.
     */
    private PasswordTextField pswConfirmPassword;

    /**
     * Construtor da classe.
     *
     * @param user usuário a ser editado.
     */
    public JFormUser(JUser user) {
        // Runs before any component is built.
        validateSession();
        this.isAdmin = false;
        this.user = user;

        //Caso nulo estará sendo inserido e não alterado.
        if (this.user == null) {
            // A blank entity receives the form values; userNew later selects create instead of
            // update and hides the password checkbox.
            this.user = new JUser();
            userNew = true;
        } else {
            //username original do usuario para procurar.
            username = this.user.getName();

            //Verifica se o usuário é o admin.
            if (this.user.getName().equals("admin")) {
                // The original name is kept so validateData can tell whether it was changed; the
                // admin account gets its name field disabled and its name restored on save.
                this.isAdmin = true;
            }
        }

        initComponents();
    }

    /**
     * Método com a declaração dos componentes web da página.
     */
    private void initComponents() {
        //Declara o formulário de edição dos usuários.
        Form frmUser = new Form("frmUser");

        // Disabled for admin so that account's name cannot be edited in the browser.
        frmUser.add(new TextField("txtName", new PropertyModel(user, "name")).setRequired(true).
                setEnabled(!isAdmin)
                .add(StringValidator.maximumLength(50)));

        // Kept as a field because validateData reads its raw value to check the format and look
        // for duplicates.
        txtEmail = new TextField("txtEmail", new PropertyModel(user, "email"));
        txtEmail.setRequired(true);
        txtEmail.add(StringValidator.maximumLength(100));
        frmUser.add(txtEmail);

        WebMarkupContainer ctnPswd = new WebMarkupContainer("ctnPswd");
        ctnPswd.setOutputMarkupId(true);

        //Ajax checkbox para senhas
        AjaxCheckBox chkUpdatePassword = new AjaxCheckBox("chkUpdatePassword", new PropertyModel(this, "verifyPassword")) {

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                // The model has already written the checkbox state into verifyPassword when
                // onUpdate runs. Ticking enables both fields and makes them required; unticking
                // disables them so their values are not submitted.
                if (verifyPassword) {
                    //Checkbox marcado.
                    pswPassword.setEnabled(true);
                    pswPassword.setRequired(true);
                    pswConfirmPassword.setEnabled(true);
                    pswConfirmPassword.setRequired(true);
                } else {
                    //Não marcado.
                    pswPassword.setEnabled(false);
                    pswPassword.setRequired(false);
                    pswConfirmPassword.setEnabled(false);
                    pswConfirmPassword.setRequired(false);
                }
                // Both fields repaint, which is why they get markup ids below.
                target.add(pswPassword, pswConfirmPassword);
            }
        };

        ctnPswd.add(chkUpdatePassword);
        frmUser.add(ctnPswd);

        //Declara a entrada de senha do usuário.
        pswPassword = new PasswordTextField("pswPassword", new PropertyModel(this, "password"));
        pswPassword.add(StringValidator.maximumLength(20));
        // Whenever the fields are enabled, Wicket enforces a length of 6 to 20 on both inputs
        // before onSubmit runs.
        pswPassword.add(StringValidator.minimumLength(6));
        pswPassword.setOutputMarkupId(true);
        frmUser.add(pswPassword);

        //Declara a entrada de confirmação da senha do usuário.
        pswConfirmPassword = new PasswordTextField("pswConfirmPassword", new PropertyModel(this, "confirmPassword"));
        pswConfirmPassword.add(StringValidator.maximumLength(20));
        pswConfirmPassword.add(StringValidator.minimumLength(6));
        pswConfirmPassword.setOutputMarkupId(true);
        frmUser.add(pswConfirmPassword);

        // A new user always sets a password: verifyPassword starts true and the checkbox is hidden
        // so it cannot be turned off.
        if (userNew) {
            verifyPassword = true;
            ctnPswd.setVisible(false);

        } else {
            // An existing user's email cannot be changed here. Both password models are preloaded
            // with the stored hash, and the inputs stay disabled until the checkbox is ticked.
            txtEmail.setEnabled(false);
            password = user.getPassword();
            confirmPassword = user.getPassword();
            pswPassword.setEnabled(false);
            pswConfirmPassword.setEnabled(false);
        }

        //Declara o botão de grave os dados do formulário.
        frmUser.add(new AjaxSubmitLink("btnSave") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                //Valida e grava os dados.
                validateData();
                // onSubmit runs only after Wicket's required and length checks pass; the feedback
                // is repainted because validateData either queues an error or redirects.
                target.add(getFeedback());
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                // Failures from the form's own validators only need the feedback panel repainted.
                target.add(getFeedback());
            }
        });

        //Declara o botão de retorno.
        frmUser.add(new Link("lnkReturn") {
            /**
             * Método de clique do link.
             */
            @Override
            public void onClick() {
                setResponsePage(JListUser.class);
            }
        });
        add(frmUser);
    }

    /**
     * Método para validação e inserção ou atualização dos dados.
     */
    private void validateData() {
        //Verifica se o nome de usuário atende aos requisitos solicitados.
        Pattern invalidChars = Pattern.compile("[^a-zA-Z0-9]");
        // Any character outside ASCII letters and digits fails, so "ana.b" or "joão" is rejected.
        Matcher matcher = invalidChars.matcher(user.getName());
        if (matcher.find()) {
            error(getLocalizer().getString("msgErrorUsernameInvalid", this));
            return;
        }

        //Lista os usuários cadastrados com o nome informado.
        List<JUser> users = userDao.readByUsername(user.getName());

        // For a new user the checks run in this order: reserved name, email format, exact name
        // clash among the names just read, then exact email clash among readBySearch results.
        if (userNew) {
            //O caso do usuário ser o admin.
            if (user.getName().equals("admin")) {
                error(getLocalizer().getString("msgErrorName", this));
                return;
            }

            //Verifica se o e-mail é válido.
            if (!JValidate.validateEmail(txtEmail.getValue())) {
                error(getLocalizer().getString("msgErrorEmail", this));
                return;
            }

            //Verifica se não existe o usuário já cadastrado.
            if (!users.isEmpty()) {
                // Only an exactly equal, case-sensitive name counts as a clash, whatever else the
                // DAO list holds.
                for (JUser jUser : users) {
                    if (user.getName().equals(jUser.getName())) {
                        error(getLocalizer().getString("msgErrorUsernameExist", this));
                        return;
                    }
                }
            }

            //Verifica se não existe o email já cadastrado.
            users = userDao.readBySearch(txtEmail.getValue());
            for (JUser jUser : users) {
                if (jUser.getEmail().equals(txtEmail.getValue())) {
                    error(getLocalizer().getString("msgErrorEmailExist", this));
                    return;
                }
            }
        } else {
            //Verifica se o usuário foi alterado, e se não está cadastrado.
            if (!username.equals(user.getName()) && !users.isEmpty()) {
                // On an edit, clashes are checked only when the name differs from the one loaded,
                // so saving an unchanged name never collides with the user's own record.
                for (JUser jUser : users) {
                    if (user.getName().equals(jUser.getName())) {
                        error(getLocalizer().getString("msgErrorUsernameExist", this));
                        return;
                    }
                }
            }
        }

        //Verifica se o administrador está sendo editado.
        if (isAdmin) {
            // Restores the fixed name for the admin account whatever the model holds.
            user.setName("admin");
        } else {
            //Verifica se o novo usuário somente modificado não é admin.
            if (user.getName().equals("admin")) {
                // Blocks any other account, new or renamed, from taking the reserved name.
                error(getLocalizer().getString("msgErrorName", this));
                return;
            }
        }

        //Verifica se a senha e a confirmação da senha são idênticas.
        if (verifyPassword) {
            // Compares the submitted text of both inputs before hashing; a mismatch stops without
            // saving.
            if (!pswPassword.getValue().equals(pswConfirmPassword.getValue())) {
                error(getLocalizer().getString("msgErrorPasswordNotEquals", this));
                return;
            }
            // Only the hash is stored; when verifyPassword is false the entity keeps its stored
            // hash.
            user.setPassword(JPasswordHash.hash(pswPassword.getValue()));
        }

        if (userNew) {
            // New accounts always start with language pt_BR.
            user.setLanguage("pt_BR");
            userDao.create(user);
            // The alarm text names the edited user's email and the acting user's email from the
            // session, so a logged-in user is required here.
            alarmCenter.triggerSoftswitchUserAction("User " + user.getEmail() + " added by user " + JUserSession.get().getClientUser().getEmail());
            // Queued on the session rather than the page so the message survives the switch to
            // JListUser.
            getSession().info(getLocalizer().getString("msgSuccessCreate", this));
        } else {
            userDao.update(user);
            alarmCenter.triggerSoftswitchUserAction("User " + user.getEmail() + " updated by user " + JUserSession.get().getClientUser().getEmail());
            getSession().info(getLocalizer().getString("msgSuccessUpdate", this));
        }

        // Reached only when every check passed; each error above returns and keeps the form open.
        setResponsePage(JListUser.class);
    }
}
