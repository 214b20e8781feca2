/*
 * Runs the self-service password reset: a form takes an email and a four-digit code typed on an
 * on-page keypad, and on success a new random password and a one-time token are stored as pending
 * for that user and mailed out. The mailed link reopens this same page with a token parameter, and
 * the parameterized constructor asks the user DAO to activate the pending password. The captcha
 * pair captchaGenerated/captchaInformed is page state shared by the keypad links, the label and
 * the submit handler, and it is regenerated after every submit whatever the outcome.
 */
package com.obroro.softswitch.login;

import com.obroro.commons.security.JPasswordHash;
import com.obroro.commons.validate.JValidate;
import com.obroro.softswitch.common.JMail;
import com.obroro.softswitch.database.model.dao.IUserDao;
import com.obroro.softswitch.database.model.entity.JUser;
import com.obroro.softswitch.webpage.JWebPage;

import java.security.SecureRandom;

import javax.ejb.EJB;

import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.Url;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Início / Restaura Senha: fornece a interface para recuperação de senha.
 */
public final class JPasswordRecovery extends JWebPage {

    /**
     * Gerador de números aleatórios criptograficamente seguro.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Interface DAO do usuário.
     */
    @EJB(name = "softswitch-database/JUserDao")
    private IUserDao userDao;

    /**
     * Email de recuperação.
     */
    private String email;

    /**
     * Identificador de segurança gerado aleatoriamente e informativo ao usuário.
     */
    private String captchaGenerated;

    /**
     * Dado informado pelo identificador de segurança.
     */
    private String captchaInformed;

    /**
     * Variável para comparações de logins.
     */
    private JUser user;

    /**
     * Método construtor da classe.
     */
    public JPasswordRecovery() {
        // loadData must run before initComponents because the captcha label and field bind to
        // these fields through property models.
        loadData();
        initComponents();
    }

    /**
     * Construtor do link enviado por email: o parâmetro token ativa a nova senha pendente.
     *
     * @param parameters parâmetros da página.
     */
    public JPasswordRecovery(PageParameters parameters) {
        // Builds the normal form first so the page renders the same whether or not a token is
        // present; the token is only checked afterwards.
        this();

        // toOptionalString gives null when the parameter is absent, so a plain visit to this page
        // skips activation entirely.
        String token = parameters.get("token").toOptionalString();
        if (token != null) {
            // Whether activation succeeds is decided by the DAO alone; either message is queued on
            // this page and shown by its feedback panel.
            if (userDao.confirmPasswordRecovery(token)) {
                info(getLocalizer().getString("msgSuccessRecoveryConfirm", this));
            } else {
                error(getLocalizer().getString("msgErrorRecoveryLink", this));
            }
        }
    }

    /**
     * Método de carga de dados iniciais.
     */
    private void loadData() {
        //Gera novo código de segurança.
        captchaGenerated = generateCaptcha();
        // Starts empty rather than null so the keypad links can append digits with += without
        // producing the text "null".
        captchaInformed = "";
    }

    /**
     * Método com a declaração dos componentes web da página.
     */
    private void initComponents() {
        //Declara o painel de alertas.
        FeedbackPanel feedback = new FeedbackPanel("feedback");
        // The id is written to the markup so AJAX targets can locate and repaint the panel.
        feedback.setOutputMarkupId(true);

        //Limpa o painel de alertas.
        feedback.add(new AjaxEventBehavior("click") {

            @Override
            protected void onEvent(AjaxRequestTarget target) {
                // Clicking the panel makes an AJAX round trip that repaints it in place.
                feedback.clearOriginalDestination();
                target.add(feedback);
            }
        });
        add(feedback);

        //Declara o formulário de recuperação de senha.
        Form frmRecovery = new Form("frmRecovery") {

            /**
             * Método para validação e inserção dos dados.
             */
            @Override
            protected void onSubmit() {
                // Validation queues its own messages and returns early at the first failure.
                validateData();

                //Gera novo código de segurança.
                captchaGenerated = generateCaptcha();
                captchaInformed = "";
            }
        };

        //Declara a entrada de email do usuário.
        frmRecovery.add(new TextField("txtEmail", new PropertyModel(this, "email"))
                .add(StringValidator.maximumLength(100)));

        //Declara o campo do código de segurança.
        frmRecovery.add(new Label("lblCaptcha", new PropertyModel(this, "captchaGenerated")));

        //Declara a entrada de código de segurança.
        PasswordTextField txtCaptcha = new PasswordTextField("txtCaptcha", new PropertyModel(this, "captchaInformed"));
        // The markup id lets the keypad links repaint this field. It is disabled so the browser
        // cannot submit typed text, and captchaInformed changes only through the keypad links
        // below.
        txtCaptcha.setOutputMarkupId(true);
        txtCaptcha.setEnabled(false);
        // Keeps the accumulated digits in the rendered field on each AJAX refresh instead of
        // blanking them, so the user sees how many keys were pressed.
        txtCaptcha.setResetPassword(false);
        frmRecovery.add(txtCaptcha);

        //Declara os links referentes ao teclado virtual.
        frmRecovery.add(new AjaxLink("lnkKey0") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Each key appends its digit to the server-side value and repaints only the field;
                // pressing 7, 3, 0, 1 in turn yields "7301".
                captchaInformed += "0";
                target.add(txtCaptcha);
            }
        });
        frmRecovery.add(new AjaxLink("lnkKey1") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                captchaInformed += "1";
                target.add(txtCaptcha);
            }
        });
        frmRecovery.add(new AjaxLink("lnkKey2") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                captchaInformed += "2";
                target.add(txtCaptcha);
            }
        });
        frmRecovery.add(new AjaxLink("lnkKey3") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                captchaInformed += "3";
                target.add(txtCaptcha);
            }
        });
        frmRecovery.add(new AjaxLink("lnkKey4") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                captchaInformed += "4";
                target.add(txtCaptcha);
            }
        });
        frmRecovery.add(new AjaxLink("lnkKey5") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                captchaInformed += "5";
                target.add(txtCaptcha);
            }
        });
        frmRecovery.add(new AjaxLink("lnkKey6") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                captchaInformed += "6";
                target.add(txtCaptcha);
            }
        });
        frmRecovery.add(new AjaxLink("lnkKey7") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                captchaInformed += "7";
                target.add(txtCaptcha);
            }
        });
        frmRecovery.add(new AjaxLink("lnkKey8") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                captchaInformed += "8";
                target.add(txtCaptcha);
            }
        });
        frmRecovery.add(new AjaxLink("lnkKey9") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                captchaInformed += "9";
                target.add(txtCaptcha);
            }
        });
        frmRecovery.add(new AjaxLink("lnkClear") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Empties the typed code so the user can start over while the generated code stays
                // the same.
                captchaInformed = "";
                target.add(txtCaptcha);
            }
        });

        //Declara o botão de retorno.
        frmRecovery.add(new Link("lnkReturn") {

            /**
             * Método de clique do link.
             */
            @Override
            public void onClick() {
                // Leaves without submitting the form, so no captcha check or regeneration happens.
                setResponsePage(JLogin.class);
            }
        });
        add(frmRecovery);
    }

    /**
     * Método para validação da recuperação de senha.
     */
    private void validateData() {
        //Valida se existe um campo vazio e se o email está no padrão válido.
        if (JValidate.isNullOrEmpty(email) || !JValidate.validateEmail(email)) {
            // An empty or malformed email stops here, before the captcha is compared.
            error(getLocalizer().getString("msgErrorRecoveryEmail", this));
            return;
        }

        //Valida o código de segurança informado com o valor originalmente gerado.
        if (JValidate.isNullOrEmpty(captchaInformed) || !captchaInformed.equals(captchaGenerated)) {
            // The comparison is exact text, so an empty entry or one with too few or too many
            // digits fails; generated "4082" against typed "408" is rejected.
            error(getLocalizer().getString("msgErrorCaptcha", this));
            return;
        }

        //Valida a exitência do email pré-cadastrado.
        if (userDao != null) {
            // Looks the account up by email; the result is also kept in the user field.
            user = userDao.read(email);

            // Only a known account gets a new password. Each randomString(1, 1) call yields one
            // lowercase letter, so the eight calls build an eight-letter password such as
            // "qwhtzmbe".
            if (user != null) {
                //Instancia uma nova senha, pendente até que o link com o token enviado seja aberto.
                String passwordNew = randomString(1, 1) + randomString(1, 1) + randomString(1, 1) + randomString(1, 1)
                        + randomString(1, 1) + randomString(1, 1) + randomString(1, 1) + randomString(1, 1);
                // The token is 32 lowercase letters and is the value the mailed link later carries
                // back as its token parameter.
                String token = randomString(32, 32);
                // Only the hash of the new password is stored, together with the token; when the
                // update reports false, no mail is sent and no message is queued.
                if (userDao.updatePasswordRecovery(email, JPasswordHash.hash(passwordNew), token)) {
                    //Envia o email com a nova senha e o link de ativação.
                    if (JMail.sendMail(email, getLocalizer().getString("lblSubjectMail", this), generateMessageBody(passwordNew, token))) {
                        info(getLocalizer().getString("msgSuccessRecoveryEmail", this));
                    } else {
                        error(getLocalizer().getString("msgErrorSendRecoveryEmail", this));
                    }
                }
            } else {
                // Shown when no account matches the email.
                error(getLocalizer().getString("msgErrorInvalidEmail", this));
            }
        }
    }

    /**
     * Método para gerar a mensagem de envio do email.
     *
     * @param passwordNew nova senha do usuário, pendente.
     * @param token código do link que ativa a nova senha.
     * @return retorna a mensagem a ser enviada ao usuário.
     */
    private String generateMessageBody(String passwordNew, String token) {
        // The body has three localized parts: a label with the new password, a label with the
        // activation link, then a closing text.
        StringBuilder messageBody = new StringBuilder();
        messageBody.append(getLocalizer().getString("lblBodyMail1", this));
        messageBody.append(" ");
        messageBody.append(passwordNew);
        messageBody.append("\n");
        messageBody.append(getLocalizer().getString("lblBodyMail3", this));
        messageBody.append(" ");
        // urlFor gives a page-relative URL, and renderFullUrl turns it into an absolute one with
        // scheme and host so it still works when opened from a mail client.
        messageBody.append(getRequestCycle().getUrlRenderer().renderFullUrl(
                Url.parse(urlFor(JPasswordRecovery.class, new PageParameters().add("token", token)))));
        messageBody.append("\n");
        messageBody.append(getLocalizer().getString("lblBodyMail2", this));
        return messageBody.toString();
    }

    /**
     * Método para gerar o código de segurança através de números aleatórios.
     *
     * @return retorna o código de segurança.
     */
    private String generateCaptcha() {
        // Four independent draws of 0 to 9 are concatenated as text, so leading zeros are kept;
        // draws 0, 5, 0, 9 give "0509".
        return randomInt(0, 9).toString() + randomInt(0, 9).toString()
                + randomInt(0, 9).toString() + randomInt(0, 9).toString();
    }

    /**
     * Método para gerar um número aleatório dentro de um intervalo.
     *
     * @param min valor mínimo do intervalo.
     * @param max valor máximo do intervalo.
     * @return retorna o valor aleatório.
     */
    private Integer randomInt(int min, int max) {
        // Scales a double in [0, 1) to [min, max + 1) and truncates it, giving each integer in
        // min..max inclusive; for 97..122 a draw of 0.5 gives 0.5 * 26 + 97 = 110.
        return (int) (RANDOM.nextDouble() * (max - min + 1) + min);
    }

    /**
     * Método para gerar uma string aleatória.
     *
     * @param min valor mínimo deste intervalo.
     * @param max valor máximo deste intervalo.
     * @return retorna a string aleatória.
     */
    private String randomString(int min, int max) {
        // When min equals max, as in every call here, the length is fixed.
        int num = randomInt(min, max);
        byte[] b = new byte[num];
        for (int i = 0; i < num; i++) {
            // Codes 97 to 122 are ASCII 'a' to 'z', so each byte is one lowercase letter; 110
            // becomes 'n'.
            b[i] = randomInt(97, 122).byteValue(); //letras minúsculas.
        }
        return new String(b);
    }
}
