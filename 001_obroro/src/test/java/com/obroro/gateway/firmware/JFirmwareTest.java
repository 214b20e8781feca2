package com.obroro.gateway.firmware;

import com.obroro.commons.utils.JFile;
import com.obroro.softswitch.AWicketTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.wicket.util.tester.FormTester;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JFirmwareTest extends AWicketTest {

    private static final File FIRMWARE = new File("/opt/obroro/flux/softswitch/firmware");
    private static final File KEPT = new File("/opt/obroro/flux/softswitch/firmware.kept");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private boolean moved;

    @Before
    public void loginWithOldFirmwareFiles() throws Exception {
        moved = !FIRMWARE.exists() || FIRMWARE.renameTo(KEPT);
        assertTrue("firmware folder not set aside", moved);
        FIRMWARE.mkdirs();
        Files.write(new File(FIRMWARE, "old.bin").toPath(), new byte[]{1});
        login("admin", "secret");
        tester.startPage(JFirmware.class);
    }

    @After
    public void restoreFirmware() {
        if (moved) {
            JFile.purgeDirectory(FIRMWARE);
            FIRMWARE.delete();
            KEPT.renameTo(FIRMWARE);
        }
    }

    private void upload(File file) {
        FormTester form = tester.newFormTester("frmFirmware");
        if (file != null) {
            form.setFile("fileUpload", new org.apache.wicket.util.file.File(file), "application/octet-stream");
        }
        tester.executeAjaxEvent("frmFirmware:lnkUpload", "click");
    }

    @Test
    public void uploadedZipReplacesFirmwareAndShowsItsVersion() throws Exception {
        tester.assertVisible("frmFirmware:ctnFirmwareNotFound");
        tester.assertInvisible("frmFirmware:ctnVersionInfo");

        File zip = temp.newFile("firmware-2.0.1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("info.txt"));
            out.write("versao=2.0.1\ndata=10/05/2024\n".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("image/mg3000.bin"));
            out.write(new byte[]{7, 7});
            out.putNextEntry(new ZipEntry("../escaped.bin"));
            out.write(new byte[]{9});
        }
        upload(zip);

        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessUpload"));
        tester.assertInvisible("frmFirmware:ctnFirmwareNotFound");
        tester.assertLabel("frmFirmware:ctnVersionInfo:lblVersion", "2.0.1");
        tester.assertLabel("frmFirmware:ctnVersionInfo:lblVersionDate", "10/05/2024");
        String[] files = FIRMWARE.list();
        Arrays.sort(files);
        assertArrayEquals(new String[]{"image", "info.txt"}, files);
        assertEquals(2L, new File(FIRMWARE, "image/mg3000.bin").length());
        assertFalse(new File(FIRMWARE.getParentFile(), "escaped.bin").exists());
    }

    @Test
    public void uploadRefusesNoFileAndFilesThatAreNotZip() throws Exception {
        Object[][] cases = {
            {null, "msgNoFileSelected"},
            {temp.newFile("firmware.txt"), "msgNoZipFile"},
            {temp.newFile("firmware"), "msgNoZipFile"}};
        for (Object[] each : cases) {
            tester.startPage(JFirmware.class);
            upload((File) each[0]);
            tester.assertErrorMessages(tester.getLastRenderedPage().getString((String) each[1]));
        }
        assertArrayEquals(new String[]{"old.bin"}, FIRMWARE.list());
        tester.assertVisible("frmFirmware:ctnFirmwareNotFound");
    }
}
