/*
 * Exercises the backup pages end to end against the real backup directory, the backup script's
 * log, the crontab file and the user's crontab. Each test drives the pages through the Wicket
 * tester, then checks the files on disk, the logged lines, database rows and alarm events.
 * keepCrontab snapshots the crontab file and the user's crontab before each test, and
 * restoreCrontabAndFiles puts both back and deletes every file listed in made, so any helper that
 * creates a file must add it there. backup() is the shared path that starts a backup, waits on the
 * log and returns the single zip it produced.
 */
package com.obroro.softswitch.backup;

import com.obroro.softswitch.AWicketTest;
import com.obroro.softswitch.login.JLogin;
import com.obroro.softswitch.session.JUserSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.wicket.Component;
import org.apache.wicket.feedback.ExactLevelFeedbackMessageFilter;
import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.util.tester.FormTester;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class JBackupTest extends AWicketTest.ASignedInTest {

    private static final String BASE = "/opt/obroro/flux/softswitch/backup/";
    private static final String SCRIPT = BASE + "scripts/softswitch_backup";
    private static final Path CRON = Paths.get(BASE + "scripts/softswitch_cron");
    private static final File LOG = new File("/var/log/softswitch/softswitch_backup_and_restore.log");
    /**
     * Files created during a test; restoreCrontabAndFiles deletes every one of them after the
     * test.
     */
    private final List<File> made = new ArrayList<>();
    /**
     * Raw bytes of the crontab file before the test, compared byte for byte afterwards.
     */
    private byte[] cronFile;
    /**
     * Output of crontab -l before the test, or null when that command exited non-zero; null makes
     * the cleanup remove the crontab instead of reinstalling text.
     */
    private String crontab;

    @Before
    public void keepCrontab() throws Exception {
        cronFile = Files.readAllBytes(CRON);
        crontab = run(null, "crontab", "-l");
    }

    @After
    public void restoreCrontabAndFiles() throws Exception {
        // Only when the test changed the crontab file: it waits up to 5 s (50 tries of 100 ms)
        // until crontab -l prints the file's trimmed text, then restores the file. String.valueOf
        // turns a failed crontab -l into "null", which keeps the loop waiting.
        if (!Arrays.equals(cronFile, Files.readAllBytes(CRON))) {
            String written = new String(Files.readAllBytes(CRON), StandardCharsets.UTF_8).trim();
            for (int i = 0; i < 50 && !written.equals(String.valueOf(run(null, "crontab", "-l")).trim()); i++) {
                Thread.sleep(100);
            }
            Files.write(CRON, cronFile);
        }
        if (crontab == null) {
            run(null, "crontab", "-r");
        } else {
            // The saved text is fed back through standard input to "crontab -".
            run(crontab, "crontab", "-");
        }
        // File.delete reports failure by returning false, so a file that is already gone does not
        // break the cleanup.
        made.forEach(File::delete);
    }

    /**
     * Runs a command with stderr merged into stdout. It writes input to stdin if given and always
     * closes stdin so the command sees end of input. It reads all output before waitFor, so a full
     * pipe cannot block the process. Lines are joined with "\n" and one final "\n" is added, so
     * "a","b" gives "a\nb\n" and no output gives "\n". It returns null on a non-zero exit code.
     */
    private static String run(String input, String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (OutputStream stdin = process.getOutputStream()) {
            if (input != null) {
                stdin.write(input.getBytes(StandardCharsets.UTF_8));
            }
        }
        String output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).lines()
                .collect(Collectors.joining("\n", "", "\n"));
        return process.waitFor() == 0 ? output : null;
    }

    /**
     * Writes a zip with one entry, note.txt, holding the path text, so each fake backup has
     * different bytes. The file is registered in made so it is deleted after the test.
     */
    private File zip(String path) throws Exception {
        File file = new File(path);
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
            zip.putNextEntry(new ZipEntry("note.txt"));
            zip.write(path.getBytes(StandardCharsets.UTF_8));
        }
        made.add(file);
        return file;
    }

    /**
     * Finds the grdFileList item whose model object equals the file and returns its page-relative
     * path, which callers extend with a link id. Throws AssertionError if the file is not listed.
     */
    private String row(File file) {
        for (Component item : (ListView<?>) tester.getComponentFromLastRenderedPage("ctnUpdate:grdFileList")) {
            if (file.equals(((ListItem<?>) item).getModelObject())) {
                return item.getPageRelativePath();
            }
        }
        throw new AssertionError(file + " not listed");
    }

    private long events(String text) throws Exception {
        return (Long) query("gateway", "SELECT COUNT(*) FROM alarm WHERE event AND description = ?", "Backup " + text + " by user admin@example.com");
    }

    /**
     * Current number of log lines, or 0 without a log; callers take it before an action and use it
     * as the offset into the log.
     */
    private static int logLines() throws Exception {
        return LOG.exists() ? Files.readAllLines(LOG.toPath()).size() : 0;
    }

    /**
     * Waits until the script has logged its end, then returns the lines logged after the first ones, without their time.
     */
    private static List<String> loggedAfter(int from, String script) throws Exception {
        // Polls every 100 ms for up to 300 rounds (about 30 s), each time rereading the whole log,
        // skipping the first from lines and cutting the first 20 characters of every later line,
        // so each of those lines must be at least 20 characters long. It stops at "<script>:
        // finished" or at any line starting with "backup: FAILED". On timeout it returns what it
        // has, so the caller's equality check fails and shows those lines.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 300 && !lines.contains(script + ": finished") && lines.stream().noneMatch(line -> line.startsWith("backup: FAILED")); i++) {
            Thread.sleep(100);
            if (LOG.exists()) {
                lines = Files.readAllLines(LOG.toPath()).stream().skip(from).map(line -> line.substring(20)).collect(Collectors.toList());
            }
        }
        return lines;
    }

    /**
     * Backs up now and returns the new zip, once the script has logged its end and the zip holds both databases.
     */
    private File backup() throws Exception {
        // Names present before the click; whatever appears afterwards is taken as the new backup.
        List<String> files = Arrays.asList(new File(BASE + "files").list());
        int from = logLines();
        tester.startPage(JFormBackup.class);
        tester.clickLink("lnkBackup");
        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessBackup"));
        List<String> logged = loggedAfter(from, "backup");
        List<File> added = Arrays.stream(new File(BASE + "files").listFiles()).filter(each -> !files.contains(each.getName())).collect(Collectors.toList());
        // Added to made before any assertion, so the files are removed even when a check below
        // fails.
        made.addAll(added);
        assertEquals(logged.toString(), 1, added.size());
        String name = added.get(0).getName().replace(".zip", "");
        // The zip's base name must be 14 digits, such as 20010102120000.
        assertTrue(name, name.matches("\\d{14}"));
        // The log must hold exactly these three lines in order, with the started line naming the
        // zip and the written line giving its full path.
        assertEquals(Arrays.asList("backup: started (" + name + ")", "backup: written " + added.get(0), "backup: finished"), logged);
        try (ZipFile zip = new ZipFile(added.get(0))) {
            // Entry order matters: softswitch.sql first, then gateway.sql.
            assertEquals(Arrays.asList("softswitch.sql", "gateway.sql"), zip.stream().map(ZipEntry::getName).collect(Collectors.toList()));
        }
        return added.get(0);
    }

    private static void assertRestored(int from) throws Exception {
        // A restore must log exactly these four lines, with the softswitch database before the
        // gateway database.
        assertEquals(Arrays.asList("restore: started", "restore: database softswitch restored", "restore: database gateway restored",
                "restore: finished"), loggedAfter(from, "restore"));
    }

    @Test
    public void listShowsBackupsNewestFirstDownloadsDeletesAndRestores() throws Exception {
        // Fake backups dated 1 and 2 January 2001, next to a real one, to check the ordering and
        // the per-row links.
        File older = zip(BASE + "files/20010101120000.zip");
        File newer = zip(BASE + "files/20010102120000.zip");
        File backup = backup();
        tester.startPage(JListBackup.class);
        String html = tester.getLastResponseAsString();
        // Shown as dd/MM/yyyy HH:mm, the 2 January row must come before the 1 January row in the
        // HTML, which proves newest first.
        assertTrue(html.indexOf("02/01/2001 12:00") >= 0 && html.indexOf("02/01/2001 12:00") < html.indexOf("01/01/2001 12:00"));
        // The size label counts every file in the directory, including ones not made by this test.
        tester.assertLabel("ctnUpdate:lblListSize", String.valueOf(new File(BASE + "files").list().length));

        tester.clickLink(row(newer) + ":lnkDownload");
        assertArrayEquals(Files.readAllBytes(newer.toPath()), tester.getLastResponse().getBinaryContent());

        // The page is restarted because the download left a binary response as the last one.
        tester.startPage(JListBackup.class);
        tester.clickLink(row(older) + ":lnkDelete");
        assertFalse(older.exists());
        assertEquals(1L, events("removed"));

        tester.startPage(JListBackup.class);
        int from = logLines();
        // A restore ends the session: the login page renders, the session is no longer
        // authenticated and one "restore applied" event is stored.
        tester.clickLink(row(backup) + ":lnkRestore");
        tester.assertRenderedPage(JLogin.class);
        assertFalse(JUserSession.get().isAuthenticated());
        assertEquals(1L, events("restore applied"));
        assertRestored(from);
    }

    /**
     * Chooses the frequency and fires its change event so the matching fields render, and can tick
     * remote save the same way. A new FormTester is taken after each Ajax event. The fields are
     * name/value pairs, so their count must be even. Returns the crontab line right below
     * "#SOFTSWITCH-SCHEDULE"; without the marker, indexOf gives -1 and the first line is returned.
     */
    private String save(String frequency, boolean remote, String... fields) throws Exception {
        tester.startPage(JFormBackup.class);
        FormTester form = tester.newFormTester("frmSchedule");
        form.setValue("ddcFrequency", frequency);
        tester.executeAjaxEvent("frmSchedule:ddcFrequency", "change");
        if (remote) {
            tester.newFormTester("frmSchedule").setValue("chkServerRemoteSave", true);
            tester.executeAjaxEvent("frmSchedule:chkServerRemoteSave", "click");
        }
        form = tester.newFormTester("frmSchedule");
        for (int i = 0; i < fields.length; i += 2) {
            form.setValue(fields[i], fields[i + 1]);
        }
        tester.executeAjaxEvent("frmSchedule:btnSave", "click");
        List<String> lines = Files.readAllLines(CRON);
        return lines.get(lines.indexOf("#SOFTSWITCH-SCHEDULE") + 1);
    }

    @Test
    public void scheduleWithRemoteCopyIsWrittenToTheCrontabFile() throws Exception {
        String line = save("DAILY", true, "ctnDaily:tfDailyTime:hours", "23", "ctnDaily:tfDailyTime:minutes", "30",
                "ddcServerType", "SSH", "txtServerHost", "backup.example.com", "txtServerPort", "2222",
                "txtServerUser", "o'neil", "txtServerPassword", "pa55%", "txtServerPath", "/srv/backups");
        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessApply"));
        String password = Base64.getEncoder().encodeToString("pa55%".getBytes(StandardCharsets.UTF_8));
        // Cron fields are minute then hour, and every argument is single-quoted. The apostrophe in
        // o'neil is written as '\'' and the password goes in as its Base64 text, the same value
        // that is stored in the backup table.
        assertEquals("30 23 * * * " + SCRIPT + " 'ssh' 'backup.example.com' '2222' 'o'\\''neil' '" + password + "' '/srv/backups'", line);
        assertEquals(password, query("softswitch", "SELECT server_password FROM backup WHERE id = 1 AND schedule_type = 'DAILY' AND server_remote_save"));
        assertEquals(1L, events("configuration applied"));
    }

    private static String[] at(Calendar date) {
        // Date as dd/MM/yyyy, with hour (0 to 23) and minute written without zero padding.
        return new String[]{"ctnScheduled:dtfScheduledDateTime:date", new SimpleDateFormat("dd/MM/yyyy").format(date.getTime()),
            "ctnScheduled:dtfScheduledDateTime:hours", String.valueOf(date.get(Calendar.HOUR_OF_DAY)),
            "ctnScheduled:dtfScheduledDateTime:minutes", String.valueOf(date.get(Calendar.MINUTE))};
    }

    @Test
    public void eachScheduleTypeReplacesTheLineBelowTheMarker() throws Exception {
        // A known file with lines above and below the marker, so the test can check that only the
        // marked line changes.
        Files.write(CRON, Arrays.asList("#SOFTSWITCH CRONTAB", "MAILTO=\"\"", "#SOFTSWITCH-SCHEDULE", "old line", "# end"));
        Calendar date = Calendar.getInstance();
        // Four minutes ahead, beyond the two-minute limit checked by
        // oneDateMustBeMoreThanTwoMinutesAhead.
        date.add(Calendar.MINUTE, 4);
        // Calendar.MONTH is zero-based, hence +1. For 5 March 2030 10:07 the SCHEDULED line starts
        // "7 10 5 3 * [ "$(date +\%Y)" = 2030 ] &&". Cron has no year field, so the year is
        // checked in the shell, and % is escaped because cron treats it specially.
        Object[][] cases = {
            {"HOURLY", "0 * * * *", new String[0]},
            {"WEEKLY", "15 8 * * 5", new String[]{"ctnWeekly:ddcDayOfWeek", "FRIDAY", "ctnWeekly:tfDayOfWeekTime:hours", "8",
                "ctnWeekly:tfDayOfWeekTime:minutes", "15"}},
            {"MONTHLY", "5 1 10 * *", new String[]{"ctnMontly:txtDayOfMonth", "10", "ctnMontly:tfDayOfMonthTime:hours", "1",
                "ctnMontly:tfDayOfMonthTime:minutes", "5"}},
            {"SCHEDULED", date.get(Calendar.MINUTE) + " " + date.get(Calendar.HOUR_OF_DAY) + " " + date.get(Calendar.DAY_OF_MONTH)
                + " " + (date.get(Calendar.MONTH) + 1) + " * [ \"$(date +\\%Y)\" = " + date.get(Calendar.YEAR) + " ] &&", at(date)}};
        for (Object[] each : cases) {
            String line = each[1] + " " + SCRIPT;
            assertEquals(line, save((String) each[0], false, (String[]) each[2]));
            // After every save, all other lines must stay exactly as written.
            assertEquals(Arrays.asList("#SOFTSWITCH CRONTAB", "MAILTO=\"\"", "#SOFTSWITCH-SCHEDULE", line, "# end"), Files.readAllLines(CRON));
        }
        assertEquals("#No schedule", save("NEVER", false));
    }

    @Test
    public void oneDateMustBeMoreThanTwoMinutesAhead() throws Exception {
        byte[] before = Files.readAllBytes(CRON);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Calendar date = Calendar.getInstance();
        // A date exactly two minutes ahead must be refused.
        date.add(Calendar.MINUTE, 2);
        String limit = format.format(date.getTime());
        save("SCHEDULED", false, at(date));
        // The message may name either limit, since the clock can move into the next minute between
        // building the date here and the page's own check.
        date.add(Calendar.MINUTE, 1);
        String text = tester.getLastRenderedPage().getString("msgErrorInvalidDate");
        String message = tester.getFeedbackMessages(new ExactLevelFeedbackMessageFilter(FeedbackMessage.ERROR)).get(0).getMessage().toString();
        assertTrue(message, message.equals(text.replace("{schedulDate}", limit))
                || message.equals(text.replace("{schedulDate}", format.format(date.getTime()))));
        // A refused date changes neither the crontab file nor the backup table.
        assertArrayEquals(before, Files.readAllBytes(CRON));
        assertEquals(0L, query("softswitch", "SELECT COUNT(*) FROM backup"));
    }

    @Test
    public void uploadRefusesNoFileNonZipAndCutZipThenRestoresABackup() throws Exception {
        File text = File.createTempFile("backup", ".txt");
        File cut = cutZip(File.createTempFile("backup", ".zip"));
        made.addAll(Arrays.asList(text, cut));
        // Each case pairs an upload with its expected error key; null means no file is chosen.
        Object[][] cases = {{null, "msgNoFileSelected"}, {text, "msgNoZipFile"}, {cut, "msgErrorUpload"}};
        for (Object[] each : cases) {
            tester.startPage(JFormBackup.class);
            upload("frmUploadFile", (File) each[0]);
            tester.assertErrorMessages(tester.getLastRenderedPage().getString((String) each[1]));
            tester.assertNoInfoMessage();
            // After any refused upload the restore link stays hidden.
            tester.assertInvisible("frmUploadFile:lnkRestore");
        }

        File backup = backup();
        tester.startPage(JFormBackup.class);
        upload("frmUploadFile", backup);
        tester.assertInfoMessages(tester.getLastRenderedPage().getString("msgSuccessUpload"));
        tester.assertVisible("frmUploadFile:lnkRestore");
        int from = logLines();
        tester.clickLink("frmUploadFile:lnkRestore");
        tester.assertRenderedPage(JLogin.class);
        assertEquals(1L, events("restore applied"));
        assertRestored(from);
    }

    @Test
    public void backupNowZipsBothDatabasesAndTheLogIsDownloaded() throws Exception {
        tester.startPage(JFormBackup.class);
        // Without a log, the download is refused with msgErrorLogFile. A one-line log is then
        // written and put in made, so the test deletes it afterwards.
        if (!LOG.exists()) {
            tester.clickLink("lnkLogFileDownload");
            tester.assertErrorMessages(tester.getLastRenderedPage().getString("msgErrorLogFile"));
            Files.write(LOG.toPath(), "log\n".getBytes(StandardCharsets.UTF_8));
            made.add(LOG);
        }
        byte[] log = Files.readAllBytes(LOG.toPath());
        tester.clickLink("lnkLogFileDownload");
        assertArrayEquals(log, tester.getLastResponse().getBinaryContent());

        backup();
        // Backing up now stores exactly one "process started" event.
        assertEquals(1L, events("process started"));
    }
}
