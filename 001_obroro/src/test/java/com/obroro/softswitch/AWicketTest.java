package com.obroro.softswitch;

import com.obroro.softswitch.login.JLogin;

import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.After;
import org.junit.Before;

/**
 * Runs the real application in WicketTester on freshly migrated test databases holding one administrator.
 */
public abstract class AWicketTest {

    protected WicketTester tester;

    @Before
    public void startApplication() throws Exception {
        JTestContainer.start();
        JTestContainer.execute("softswitch", "INSERT INTO `user` (email, name, _password, language) "
                + "VALUES ('admin@example.com', 'admin', MD5('secret'), 'en_US')");
        tester = new WicketTester(new JApplication());
    }

    @After
    public void stopApplication() {
        tester.destroy();
    }

    protected void login(String login, String password) {
        tester.startPage(JLogin.class);
        FormTester form = tester.newFormTester("frmLogin");
        form.setValue("txtEmail", login);
        form.setValue("txtPassword", password);
        form.submit();
    }

    protected Object query(String database, String sql) throws Exception {
        return JTestContainer.query(database, sql);
    }
}
