/*
 * Checks firmware upload against a folder that already holds an old file. A valid zip replaces the
 * folder's content, and its info.txt supplies the version labels. Missing, non-zip and broken
 * uploads each give one error and leave the folder as it was. Every test starts from the state set
 * in the @Before method, with the page already rendered.
 */
package com.obroro.gateway.firmware;

import com.obroro.softswitch.AWicketTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class JFirmwareTest extends AWicketTest.ASignedInTest {

    /**
     * TemporaryFolder holds the upload files built here and removes them after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void openWithOldFirmwareFiles() throws Exception {
        // The firmware folder is set aside before the test writes into it. old.bin alone does not
        // make the page report a firmware, as the first assertions show.
        setFirmwareAside();
        FIRMWARE.mkdirs();
        Files.write(new File(FIRMWARE, "old.bin").toPath(), new byte[]{1});
        tester.startPage(JFirmware.class);
    }

    @Test
    public void uploadedZipReplacesFirmwareAndShowsItsVersion() throws Exception {
        tester.assertVisible("frmFirmware:ctnFirmwareNotFound");
        tester.assertInvisible("frmFirmware:ctnVersionInfo");

        File zip = temp.newFile("firmware-2.0.1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("info.txt"));
            // info.txt holds key=value lines, and the versao and data values become the version
            // and date labels.
            out.write("versao=2.0.1\ndata=10/05/2024\n".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("image/mg3000.bin"));
            out.write(new byte[]{7, 7});
        }
        upload("frmFirmware", zip);

        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessUpload"));
        tester.assertInvisible("frmFirmware:ctnFirmwareNotFound");
        tester.assertLabel("frmFirmware:ctnVersionInfo:lblVersion", "2.0.1");
        tester.assertLabel("frmFirmware:ctnVersionInfo:lblVersionDate", "10/05/2024");
        String[] files = FIRMWARE.list();
        Arrays.sort(files);
        // Only the zip's entries remain, so old.bin was removed, and the nested entry keeps its
        // folder.
        assertArrayEquals(new String[]{"image", "info.txt"}, files);
        assertEquals(2L, new File(FIRMWARE, "image/mg3000.bin").length());
    }

    @Test
    public void uploadRefusesNoFileAndFilesThatAreNotZipAndReportsACutZip() throws Exception {
        // Each case pairs an upload file, or null for none, with the key of its error. A .txt name
        // and a name with no extension are both refused as not zip.
        Object[][] cases = {
            {null, "msgNoFileSelected"},
            {temp.newFile("firmware.txt"), "msgNoZipFile"},
            {temp.newFile("firmware"), "msgNoZipFile"}};
        for (Object[] each : cases) {
            tester.startPage(JFirmware.class);
            upload("frmFirmware", (File) each[0]);
            tester.assertErrorMessages(tester.getLastRenderedPage().getString((String) each[1]));
        }
        assertArrayEquals(new String[]{"old.bin"}, FIRMWARE.list());
        tester.assertVisible("frmFirmware:ctnFirmwareNotFound");

        tester.startPage(JFirmware.class);
        // This file's .zip name passes the type check, so it fails later with msgErrorUpload and
        // no success message.
        upload("frmFirmware", cutZip(temp.newFile("firmware-2.0.2.zip")));
        tester.assertNoInfoMessage();
        tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorUpload"));
    }
}
