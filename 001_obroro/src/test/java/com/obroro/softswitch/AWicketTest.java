/*
 * Gives every page test a running application in WicketTester on reset test databases, with one
 * administrator inserted before each test and its password stored as an MD5 hash. Subclasses use
 * the tester field and the helpers for signing in, reading single values, uploading files, making
 * a truncated zip and opening a page built from a gateway entity. ASignedInTest adds a second
 * @Before that signs in, which JUnit runs after the base class's. setFirmwareAside records whether
 * the firmware folder was moved, so the @After can put it back.
 */
package com.obroro.softswitch;

import com.obroro.commons.utils.JFile;
import com.obroro.gateway.database.model.dao.IGatewayDatabaseDao;
import com.obroro.gateway.database.model.entity.JGatewayDatabase;
import com.obroro.softswitch.login.JLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.wicket.Page;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.After;
import org.junit.Before;

import static org.junit.Assert.assertTrue;

/**
 * Runs the real application in WicketTester on freshly migrated test databases holding one administrator.
 */
public abstract class AWicketTest {

    /**
     * Tests that must run without firmware rename FIRMWARE to KEPT, and teardown reverses that.
     */
    protected static final File FIRMWARE = new File("/opt/obroro/flux/softswitch/firmware");
    private static final File KEPT = new File("/opt/obroro/flux/softswitch/firmware.kept");

    protected WicketTester tester;
    private boolean firmwareSetAside;

    @Before
    public void startApplication() throws Exception {
        // The container starts first because it resets the databases, so the administrator is
        // inserted into fresh ones.
        JTestContainer.start();
        JTestContainer.execute("softswitch", "INSERT INTO `user` (email, name, _password, language) VALUES (?, ?, MD5(?), ?)",
                "admin@example.com", "admin", "secret", "en_US");
        tester = new WicketTester(new JApplication());
    }

    @After
    public void stopApplication() {
        // Teardown touches the firmware folder only if this test moved it: the folder the test may
        // have filled is emptied and removed, then the kept one is renamed back.
        tester.destroy();
        if (firmwareSetAside) {
            JFile.purgeDirectory(FIRMWARE);
            FIRMWARE.delete();
            KEPT.renameTo(FIRMWARE);
        }
    }

    protected void login(String login, String password) {
        tester.startPage(JLogin.class);
        FormTester form = tester.newFormTester("frmLogin");
        form.setValue("txtEmail", login);
        form.setValue("txtPassword", password);
        form.submit();
    }

    protected Object query(String database, String sql, Object... values) throws Exception {
        return JTestContainer.query(database, sql, values);
    }

    /**
     * Moves the firmware folder aside until the test ends.
     */
    protected void setFirmwareAside() {
        // True when there was no folder to move or the rename worked; the short-circuit skips the
        // rename when the folder is absent, and the flag is set before the assertion so teardown
        // still acts on it.
        firmwareSetAside = !FIRMWARE.exists() || FIRMWARE.renameTo(KEPT);
        assertTrue("firmware folder not set aside", firmwareSetAside);
    }

    /**
     * Chooses the file (none when null) in the form's fileUpload field and clicks its lnkUpload.
     */
    protected void upload(String form, File file) {
        FormTester fields = tester.newFormTester(form);
        if (file != null) {
            // setFile takes Wicket's file wrapper; with a null file the field stays empty, so a
            // missing upload can be tested.
            fields.setFile("fileUpload", new org.apache.wicket.util.file.File(file), "application/octet-stream");
        }
        tester.executeAjaxEvent(form + ":lnkUpload", "click");
    }

    /**
     * Fills the file with a zip of 10 KB of random bytes, then cuts it to 60 % of its length.
     */
    protected static File cutZip(File file) throws Exception {
        // The seeded Random gives the same bytes on every run, and random bytes barely compress,
        // so the zip stays a little over 10 KB; keeping 6/10 of it (e.g. 6000 of 10000 bytes)
        // drops the central directory at its end and part of the entry data.
        byte[] data = new byte[10240];
        new Random(1).nextBytes(data);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("data.bin"));
            zip.write(data);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        Files.write(file.toPath(), Arrays.copyOf(bytes, bytes.length * 6 / 10));
        return file;
    }

    /**
     * Starts the page made for the gateway with this serial number.
     */
    protected void open(Function<JGatewayDatabase, Page> page, String serialNumber) {
        // Reads the gateway through the DAO proxy, so the read runs in its own transaction, then
        // passes the entity to the page factory, such as a page constructor reference.
        tester.startPage(page.apply(JTestContainer.bean(IGatewayDatabaseDao.class).read(serialNumber)));
    }

    /**
     * Pages for a signed-in user: the administrator signs in before each test.
     */
    public abstract static class ASignedInTest extends AWicketTest {

        @Before
        public void loginAsAdmin() {
            login("admin", "secret");
        }
    }
}
