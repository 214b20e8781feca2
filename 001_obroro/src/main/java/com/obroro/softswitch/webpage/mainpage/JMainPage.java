/*
 * Abstract page shell for the signed-in area. It builds the menu links to each section, shows the
 * session user's name and last access, and offers Portuguese, Spanish and English locale links
 * plus a sign-out link. validateSession, meant for subclasses, fills the name label or sends the
 * visitor to the login page. setLocale changes the session locale and saves the choice for an
 * authenticated user.
 */
package com.obroro.softswitch.webpage.mainpage;

import com.obroro.gateway.association.JListAssociation;
import com.obroro.gateway.extension.JListExtension;
import com.obroro.gateway.firmware.JFirmware;
import com.obroro.gateway.modules.JListGateway;
import com.obroro.gateway.restore.JListRestore;
import com.obroro.gateway.task.JTask;
import com.obroro.gateway.trunk.JListTrunk;
import com.obroro.softswitch.backup.JListBackup;
import com.obroro.softswitch.dashboard.JDashBoard;
import com.obroro.softswitch.database.model.dao.IUserDao;
import com.obroro.softswitch.login.JLogin;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.user.JListUser;
import com.obroro.softswitch.user.JProfile;
import com.obroro.softswitch.web.css.image.JImageResource;
import com.obroro.softswitch.webpage.JWebPage;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.ejb.EJB;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.PropertyModel;

public abstract class JMainPage extends JWebPage {

    @EJB(name = "softswitch-database/JUserDao")
    private IUserDao userDao;

    /**
     * Redirect target for validateSession and signOutEvent; it stays null until the end of
     * initComponents sets it to JLogin.
     */
    private Class classResponsePage = null;

    /**
     * Set only by validateSession; the label reads it through a PropertyModel at render time, so a
     * value assigned after construction is still shown.
     */
    private String userName;

    /**
     * Shown as is when no user is signed in or the user has no recorded last access.
     */
    private String lastUserAccess = "00/00/0000 00:00:00";

    public JMainPage() {

        initComponents();

    }

    private void initComponents() {

        add(new Link("lnkDashboard") {
            @Override
            public void onClick() {
                // Each menu link passes a page class, so Wicket builds a new instance of the
                // target page on every click.
                setResponsePage(JDashBoard.class);
            }
        });

        add(new Link("lnkGateways") {
            @Override
            public void onClick() {
                setResponsePage(JListGateway.class);
            }
        });

        add(new Link("lnkAssociations") {
            @Override
            public void onClick() {
                setResponsePage(JListAssociation.class);
            }
        });

        add(new Link("lnkTrunks") {
            @Override
            public void onClick() {
                setResponsePage(JListTrunk.class);
            }
        });

        add(new Link("lnkExtensions") {
            @Override
            public void onClick() {
                setResponsePage(JListExtension.class);
            }
        });

        add(new Link("lnkRestorePoints") {
            @Override
            public void onClick() {
                setResponsePage(JListRestore.class);
            }
        });

        add(new Link("lnkTasks") {
            @Override
            public void onClick() {
                setResponsePage(JTask.class);
            }
        });

        add(new Link("lnkFirmware") {
            @Override
            public void onClick() {
                setResponsePage(JFirmware.class);
            }
        });

        add(new Link("lnkBackupAndRestore") {
            @Override
            public void onClick() {
                setResponsePage(JListBackup.class);
            }
        });

        add(new Link("lnkUsers") {
            @Override
            public void onClick() {
                setResponsePage(JListUser.class);
            }
        });

        add(new Image("imgFlux", JImageResource.getResource("softswitch_logo.png")));

        //Logged user
        add(new Label("lblUserName", new PropertyModel(this, "userName")));

        add(new Link("lnkProfile") {

            @Override
            public void onClick() {
                setResponsePage(JProfile.class);
            }
        });

        // Formats the date day first, with a 24-hour clock; the value is computed once while the
        // page is built, not on each render.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        if (JUserSession.get().isAuthenticated() && JUserSession.get().getClientUser().getLastAccess() != null) {
            lastUserAccess = dateFormat.format(JUserSession.get().getClientUser().getLastAccess());
        }

        add(new Label("lblLastUserAccess", new PropertyModel(this, "lastUserAccess")));

        add(new Link("lnkLanguagePt") {
            @Override
            public void onClick() {
                // The qualified call reaches the page's private setLocale from inside the
                // anonymous link.
                JMainPage.this.setLocale("pt_BR");
            }
        });

        add(new Link("lnkLanguageEs") {
            @Override
            public void onClick() {
                JMainPage.this.setLocale("es_ES");
            }
        });

        add(new Link("lnkLanguageEn") {
            @Override
            public void onClick() {
                JMainPage.this.setLocale("en_US");
            }
        });

        add(new Link("lnkSignOut") {
            @Override
            public void onClick() {
                signOutEvent();
            }
        });

        // Set inside the base constructor, so it is already in place when a subclass constructor
        // calls validateSession.
        classResponsePage = JLogin.class;
    }

    protected void validateSession() {

        // Only an authenticated session fills userName; otherwise the response is switched to the
        // login page.
        if (JUserSession.get() != null && JUserSession.get().isAuthenticated()) {

            this.userName = JUserSession.get().getClientUser().getName();
        } else {
            setResponsePage(classResponsePage);
        }
    }

    public void signOutEvent() {
        // Clears the authenticated flag and the stored user together before the response moves to
        // the login page.
        JUserSession.get().setAuthenticated(false, null);
        setResponsePage(classResponsePage);
    }

    private void setLocale(String language) {
        // Splits a language_COUNTRY code such as pt_BR into pt and BR. Pattern.quote makes the
        // underscore a literal, and a code without an underscore would leave no second element.
        String[] locale = language.split(Pattern.quote("_"));

        getSession().setLocale(new Locale(locale[0], locale[1]));

        // The full code string, for example es_ES, is saved only for a signed-in user; the
        // session's user object is not changed here.
        if (JUserSession.get().isAuthenticated()) {
            userDao.updateUserLanguage(JUserSession.get().getClientUser().getEmail(), language);
        }

    }
}
