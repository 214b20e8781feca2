/*
 * Administers backups for the softswitch through a Wicket page. It runs the backup script on
 * demand and accepts an uploaded zip, which it unpacks into a restore folder before offering the
 * restore script. It also edits a recurring backup schedule and turns it into one crontab line.
 * loadData must run before initComponents, because every schedule field binds through a
 * PropertyModel to the backup entity or to serverPassword, and both are set there. On save,
 * validateSchedule builds the line with shellQuote and mountCrontabSchedule, and editCrontabFile
 * writes and installs it. The entity is stored only after that succeeds.
 */
package com.obroro.softswitch.backup;

import com.obroro.commons.security.JBase64;
import com.obroro.commons.utils.JFile;
import com.obroro.commons.validate.JValidate;
import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.softswitch.common.JZipFile;
import com.obroro.softswitch.database.enumerator.EBackupScheduleType;
import com.obroro.softswitch.database.enumerator.EBackupServerType;
import com.obroro.softswitch.database.enumerator.EDaysOfWeek;
import com.obroro.softswitch.database.model.dao.IBackupDao;
import com.obroro.softswitch.database.model.entity.JBackup;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.page.JPage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.EJB;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.OnChangeAjaxBehavior;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.datetime.PatternDateConverter;
import org.apache.wicket.datetime.markup.html.form.DateTextField;
import org.apache.wicket.extensions.yui.calendar.DateTimeField;
import org.apache.wicket.extensions.yui.calendar.TimeField;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.markup.html.link.DownloadLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.handler.resource.ResourceStreamRequestHandler;
import org.apache.wicket.util.resource.FileResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * State is held in fields so that the anonymous components built in initComponents and the later
 * validateUploadFile and validateSchedule calls share the same entity, paths and widgets.
 */
public final class JFormBackup extends JPage {

    /**
     * Reads and updates the single backup configuration row, whose id is 1.
     */
    @EJB(name = "softswitch-database/JBackupDao")
    private IBackupDao backupDao;

    /**
     * Receives a user-action event, tagged with the session user's email, after each backup start,
     * restore start or applied schedule.
     */
    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;

    /**
     * Holds the configuration row with id 1. Form fields write into it directly, and it reaches
     * the database only through backupDao.update in validateSchedule.
     */
    private JBackup backup;
    private String backupScriptPath;
    private String restoreScriptPath;
    private String restoreFolder;
    private String softswitchCrontabPath;
    private String backupAndRestoreLogPath;
    /**
     * Holds the plain password for the remote server, kept apart from the entity, which stores the
     * Base64 form. It stays null for a configuration not yet saved.
     */
    private String serverPassword;

    /**
     * Used only to show the earliest allowed date in the invalid-date error.
     */
    private SimpleDateFormat sdf;
    /**
     * Shared by loadData and validateSchedule. Each use sets its time before reading fields, so no
     * value carries over between calls.
     */
    private Calendar calendar;

    /**
     * Names the restore directory rather than a file. It is purged before every upload and after a
     * failed one.
     */
    private File restoreFile;
    private File backupAndRestoreLogFile;

    private FileUploadField fileUpload;
    private DropDownChoice ddcFrequency;
    private DropDownChoice ddcServerType;
    private Link lnkRestore;
    private TextField txtServerHost;
    private TextField txtServerPort;
    private TextField txtServerPath;
    private TextField txtServerUser;
    private PasswordTextField txtServerPassword;

    private static final Logger logger = Logger.getLogger(JFormBackup.class.getName());

    /**
     * The order matters: initComponents reads backup.getScheduleType() and getServerRemoteSave(),
     * which are null until loadData has run.
     */
    public JFormBackup() {
        validateSession();
        loadData();
        initComponents();
    }

    private void loadData() {
        String backupFolder = File.separator
                + "opt" + File.separator
                + "obroro" + File.separator
                + "flux" + File.separator
                + "softswitch" + File.separator
                + "backup";
        backupScriptPath = backupFolder + File.separator + "scripts" + File.separator + "softswitch_backup";
        restoreScriptPath = backupFolder + File.separator + "scripts" + File.separator + "softswitch_restore";
        restoreFolder = backupFolder + File.separator + "temp" + File.separator + "restore";
        // The directory is created with its parents up front so that validateUploadFile can write
        // the uploaded zip into it.
        restoreFile = new File(restoreFolder);

        if (!restoreFile.exists()) {
            restoreFile.mkdirs();
        }

        softswitchCrontabPath = backupFolder + File.separator + "scripts" + File.separator + "softswitch_cron";
        // This fixed log path may not exist yet; the download link checks for it at click time.
        backupAndRestoreLogPath = File.separator + "var" + File.separator + "log" + File.separator + "softswitch"
                + File.separator + "softswitch_backup_and_restore.log";
        backupAndRestoreLogFile = new File(backupAndRestoreLogPath);

        sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        calendar = Calendar.getInstance();

        // A null result means no configuration has been saved yet, so defaults are built instead.
        backup = backupDao.read(1L);

        // The defaults are: schedule NEVER, no remote save, FTP, and a one-shot date five minutes
        // ahead. scheduleTime takes that date with the time cut to 00:00, so at 23:57 the five
        // added minutes roll into the next day, and scheduleTime becomes midnight of that next
        // day.
        if (backup == null) {
            backup = new JBackup();
            backup.setId(1L);
            backup.setScheduleType(EBackupScheduleType.NEVER.name());
            calendar.setTime(new Date());
            calendar.add(Calendar.MINUTE, 5);
            backup.setScheduleDateTime(calendar.getTime());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            backup.setScheduleTime(calendar.getTime());
            backup.setServerRemoteSave(false);
            backup.setServerType(EBackupServerType.FTP.name());
        } else {
            // The stored password is Base64 text. It is decoded here for the password field and
            // encoded again on save.
            serverPassword = JBase64.decode(backup.getServerPassword());
        }
    }

    private void initComponents() {
        Link lnkBackup = new Link("lnkBackup") {
            @Override
            public void onClick() {
                try {
                    // start() returns once the process is launched and does not wait for it to
                    // finish. The success message therefore means the script started, and the
                    // IOException covers only a failure to launch.
                    new ProcessBuilder(backupScriptPath).inheritIO().start();
                    alarmCenter.triggerSoftswitchUserAction("Backup process started by user "
                            + JUserSession.get().getClientUser().getEmail());
                    info(getLocalizer().getString("msgSuccessBackup", JFormBackup.this));
                } catch (IOException e) {
                    logger.fine("Falha ao executar processo de backup.");
                    error(getLocalizer().getString("msgErrorBackup", JFormBackup.this));
                }
            }
        };
        // The browser confirm dialog cancels the link when the user answers no, because the
        // handler then returns false.
        lnkBackup.add(new AttributeModifier("onclick", "return confirm('"
                + getLocalizer().getString("msgBackup", this) + "');"));
        add(lnkBackup);

        Form frmUploadFile = new Form("frmUploadFile");
        // Multipart encoding is needed for the browser to send the file contents of fileUpload.
        frmUploadFile.setMultiPart(true);

        frmUploadFile.add(fileUpload = new FileUploadField("fileUpload"));

        frmUploadFile.add(new AjaxSubmitLink("lnkUpload") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // The restore link is hidden before validation, so any failed or rejected upload
                // leaves it hidden. validateUploadFile shows it again only after a full unpack,
                // and both the link and the feedback are then re-rendered.
                lnkRestore.setVisible(false);
                validateUploadFile();
                target.add(lnkRestore, getFeedback());
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });

        lnkRestore = new Link("lnkRestore") {
            @Override
            public void onClick() {
                try {
                    new ProcessBuilder(restoreScriptPath).inheritIO().start();
                    alarmCenter.triggerSoftswitchUserAction("Backup restore applied by user "
                            + JUserSession.get().getClientUser().getEmail());
                    info(getLocalizer().getString("msgSuccessRestore", JFormBackup.this));
                    // signOutEvent is called only after the restore script has launched without an
                    // IOException.
                    signOutEvent();
                } catch (IOException e) {
                    logger.fine("Falha ao executar processo de restauração de backup.");
                    error(getLocalizer().getString("msgErrorRestore", JFormBackup.this));
                }
            }
        };
        // A placeholder tag is needed so that an Ajax response can later show this link even
        // though it starts hidden.
        lnkRestore.setOutputMarkupPlaceholderTag(true);
        lnkRestore.setOutputMarkupId(true);
        lnkRestore.setVisible(false);
        lnkRestore.add(new AttributeModifier("onclick", "return confirm('"
                + getLocalizer().getString("msgRestore", this) + "');"));
        frmUploadFile.add(lnkRestore);

        add(frmUploadFile);

        Form frmSchedule = new Form("frmSchedule");

        // Ids and model values are enum names kept as plain strings, because getObject returns the
        // submitted id unchanged. The entity therefore holds, for example, "DAILY", which matches
        // the name() comparisons used throughout. The display text is looked up with the name as
        // its localizer key.
        ddcFrequency = new DropDownChoice("ddcFrequency",
                new PropertyModel(backup, "scheduleType"),
                Arrays.asList(EBackupScheduleType.values()),
                new IChoiceRenderer() {
                    @Override
                    public Object getDisplayValue(Object t) {
                        return getLocalizer().getString(t.toString(), JFormBackup.this);
                    }

                    @Override
                    public String getIdValue(Object t, int i) {
                        return t.toString();
                    }

                    @Override
                    public Object getObject(String string, IModel imodel) {
                        return string;
                    }
                });
        ddcFrequency.setRequired(true);
        frmSchedule.add(ddcFrequency);

        // Shown only for DAILY. The placeholder tag and markup id let the frequency Ajax behavior
        // toggle it in place.
        final WebMarkupContainer ctnDaily = new WebMarkupContainer("ctnDaily");
        ctnDaily.setOutputMarkupPlaceholderTag(true);
        ctnDaily.setOutputMarkupId(true);
        if (backup.getScheduleType().equals(EBackupScheduleType.DAILY.name())) {
            ctnDaily.setVisible(true);
        } else {
            ctnDaily.setVisible(false);
        }
        // The daily, weekly and monthly TimeFields all bind the same scheduleTime. Wicket
        // processes only visible components, so only the one in the shown container writes to it.
        TimeField tfDailyTime = new TimeField("tfDailyTime",
                new PropertyModel(backup, "scheduleTime")) {
            @Override
            protected boolean use12HourFormat() {
                return false;
            }
        };
        // Adds the form-control CSS class to the hour and minute inputs inside the composite
        // TimeField, which are reached by their child ids.
        tfDailyTime.get("hours").add(new AttributeModifier("class", "form-control"));
        tfDailyTime.get("minutes").add(new AttributeModifier("class", "form-control"));
        tfDailyTime.setRequired(true);
        ctnDaily.add(tfDailyTime);
        frmSchedule.add(ctnDaily);

        final WebMarkupContainer ctnWeekly = new WebMarkupContainer("ctnWeekly");
        ctnWeekly.setOutputMarkupPlaceholderTag(true);
        ctnWeekly.setOutputMarkupId(true);
        if (backup.getScheduleType().equals(EBackupScheduleType.WEEKLY.name())) {
            ctnWeekly.setVisible(true);
        } else {
            ctnWeekly.setVisible(false);
        }
        // The day of week is stored as the enum name and is turned back into an EDaysOfWeek with
        // valueOf when the crontab line is built.
        ctnWeekly.add(new DropDownChoice("ddcDayOfWeek",
                new PropertyModel(backup, "scheduleDayOfWeek"),
                Arrays.asList(EDaysOfWeek.values()),
                new IChoiceRenderer() {
                    @Override
                    public Object getDisplayValue(Object t) {
                        return getLocalizer().getString(t.toString(), JFormBackup.this);
                    }

                    @Override
                    public String getIdValue(Object t, int i) {
                        return t.toString();
                    }

                    @Override
                    public Object getObject(String string, IModel imodel) {
                        return string;
                    }
                }).setRequired(true));
        TimeField tfDayOfWeekTime = new TimeField("tfDayOfWeekTime",
                new PropertyModel(backup, "scheduleTime")) {
            @Override
            protected boolean use12HourFormat() {
                return false;
            }
        };
        tfDayOfWeekTime.get("hours").add(new AttributeModifier("class", "form-control"));
        tfDayOfWeekTime.get("minutes").add(new AttributeModifier("class", "form-control"));
        tfDayOfWeekTime.setRequired(true);
        ctnWeekly.add(tfDayOfWeekTime);
        frmSchedule.add(ctnWeekly);

        final WebMarkupContainer ctnMontly = new WebMarkupContainer("ctnMontly");
        ctnMontly.setOutputMarkupPlaceholderTag(true);
        ctnMontly.setOutputMarkupId(true);
        if (backup.getScheduleType().equals(EBackupScheduleType.MONTHLY.name())) {
            ctnMontly.setVisible(true);
        } else {
            ctnMontly.setVisible(false);
        }
        // The day of the month is limited to 1 through 31 and goes into the cron day-of-month
        // field unchanged.
        ctnMontly.add(new TextField("txtDayOfMonth",
                new PropertyModel(backup, "scheduleDayOfMonth"), Integer.class).setRequired(true)
                .add(new RangeValidator<>(1, 31)));
        TimeField tfDayOfMonthTime = new TimeField("tfDayOfMonthTime",
                new PropertyModel(backup, "scheduleTime")) {
            @Override
            protected boolean use12HourFormat() {
                return false;
            }
        };
        tfDayOfMonthTime.get("hours").add(new AttributeModifier("class", "form-control"));
        tfDayOfMonthTime.get("minutes").add(new AttributeModifier("class", "form-control"));
        tfDayOfMonthTime.setRequired(true);
        ctnMontly.add(tfDayOfMonthTime);
        frmSchedule.add(ctnMontly);

        final WebMarkupContainer ctnScheduled = new WebMarkupContainer("ctnScheduled");
        ctnScheduled.setOutputMarkupPlaceholderTag(true);
        ctnScheduled.setOutputMarkupId(true);
        if (backup.getScheduleType().equals(EBackupScheduleType.SCHEDULED.name())) {
            ctnScheduled.setVisible(true);
        } else {
            ctnScheduled.setVisible(false);
        }
        // Only the SCHEDULED option uses a full date and time, with the date part entered as
        // dd/MM/yyyy.
        DateTimeField dtfScheduledDateTime = new DateTimeField("dtfScheduledDateTime",
                new PropertyModel(backup, "scheduleDateTime")) {
            @Override
            protected boolean use12HourFormat() {
                return false;
            }

            @Override
            protected DateTextField newDateTextField(String id, PropertyModel model) {
                return DateTextField.withConverter(id, model, new PatternDateConverter("dd/MM/yyyy", true));
            }
        };
        dtfScheduledDateTime.get("date").add(new AttributeModifier("class", "form-control"));
        dtfScheduledDateTime.get("hours").add(new AttributeModifier("class", "form-control"));
        dtfScheduledDateTime.get("minutes").add(new AttributeModifier("class", "form-control"));
        dtfScheduledDateTime.setRequired(true);
        ctnScheduled.add(dtfScheduledDateTime);
        frmSchedule.add(ctnScheduled);

        // OnChangeAjaxBehavior updates the model of ddcFrequency before onUpdate runs, so
        // backup.getScheduleType() already holds the new choice. At most one container ends up
        // visible; HOURLY and NEVER show none.
        ddcFrequency.add(new OnChangeAjaxBehavior() {
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                ctnDaily.setVisible(backup.getScheduleType().equals(EBackupScheduleType.DAILY.name()));
                ctnWeekly.setVisible(backup.getScheduleType().equals(EBackupScheduleType.WEEKLY.name()));
                ctnMontly.setVisible(backup.getScheduleType().equals(EBackupScheduleType.MONTHLY.name()));
                ctnScheduled.setVisible(backup.getScheduleType().equals(EBackupScheduleType.SCHEDULED.name()));
                target.add(ctnDaily, ctnWeekly, ctnMontly, ctnScheduled);
            }
        });

        // This checkbox enables or disables all remote-server fields together. Wicket neither
        // validates nor updates disabled fields, so their required flags apply only while remote
        // save is on. ddcServerType and the text fields are assigned below, before any Ajax update
        // can run.
        frmSchedule.add(new AjaxCheckBox("chkServerRemoteSave",
                new PropertyModel(backup, "serverRemoteSave")) {
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                ddcServerType.setEnabled(backup.getServerRemoteSave());
                txtServerHost.setEnabled(backup.getServerRemoteSave());
                txtServerPort.setEnabled(backup.getServerRemoteSave());
                txtServerPath.setEnabled(backup.getServerRemoteSave());
                txtServerUser.setEnabled(backup.getServerRemoteSave());
                txtServerPassword.setEnabled(backup.getServerRemoteSave());
                target.add(ddcServerType, txtServerHost, txtServerPort, txtServerPath, txtServerUser, txtServerPassword);
            }
        });

        ddcServerType = new DropDownChoice("ddcServerType", new PropertyModel(backup, "serverType"),
                Arrays.asList(EBackupServerType.values()),
                new IChoiceRenderer() {
                    @Override
                    public Object getDisplayValue(Object t) {
                        return t.toString();
                    }

                    @Override
                    public String getIdValue(Object t, int i) {
                        return t.toString();
                    }

                    @Override
                    public Object getObject(String string, IModel imodel) {
                        return string;
                    }
                });
        // The initial enabled state follows the loaded flag, so a saved configuration with remote
        // save on opens with the fields editable.
        ddcServerType.setEnabled(backup.getServerRemoteSave());
        // A markup id is needed so that the checkbox's Ajax response can repaint this component.
        ddcServerType.setOutputMarkupId(true);
        ddcServerType.setRequired(true);
        frmSchedule.add(ddcServerType);

        txtServerHost = new TextField("txtServerHost", new PropertyModel(backup, "serverHost"));
        txtServerHost.add(StringValidator.maximumLength(255));
        txtServerHost.setEnabled(backup.getServerRemoteSave());
        txtServerHost.setOutputMarkupId(true);
        txtServerHost.setRequired(true);
        frmSchedule.add(txtServerHost);

        txtServerPort = new TextField("txtServerPort", new PropertyModel(backup, "serverPort"), Integer.class);
        txtServerPort.setEnabled(backup.getServerRemoteSave());
        txtServerPort.setOutputMarkupId(true);
        txtServerPort.setRequired(true);
        // The port must lie between 0 and 65535.
        txtServerPort.add(new RangeValidator<>(0, 65535));
        frmSchedule.add(txtServerPort);

        txtServerPath = new TextField("txtServerPath", new PropertyModel(backup, "serverPath"));
        txtServerPath.add(StringValidator.maximumLength(255));
        txtServerPath.setEnabled(backup.getServerRemoteSave());
        txtServerPath.setOutputMarkupId(true);
        txtServerPath.setRequired(true);
        frmSchedule.add(txtServerPath);

        txtServerUser = new TextField("txtServerUser", new PropertyModel(backup, "serverUser"));
        txtServerUser.add(StringValidator.maximumLength(255));
        txtServerUser.setEnabled(backup.getServerRemoteSave());
        txtServerUser.setOutputMarkupId(true);
        txtServerUser.setRequired(true);
        frmSchedule.add(txtServerUser);

        // This field binds to the page's serverPassword and not to the entity.
        // setResetPassword(false) keeps the value in the rendered field, so saving again does not
        // require retyping it.
        txtServerPassword = new PasswordTextField("txtServerPassword", new PropertyModel(this, "serverPassword"));
        txtServerPassword.add(StringValidator.maximumLength(255));
        txtServerPassword.setEnabled(backup.getServerRemoteSave());
        txtServerPassword.setResetPassword(false);
        txtServerPassword.setOutputMarkupId(true);
        txtServerPassword.setRequired(true);
        frmSchedule.add(txtServerPassword);

        // Form validation runs first. onSubmit, and with it the crontab edit, is reached only when
        // every enabled field passes.
        frmSchedule.add(new AjaxSubmitLink("btnSave") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                validateSchedule();
                target.add(getFeedback());
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });

        add(frmSchedule);

        // The file's existence is checked again at click time. A missing log produces an error
        // message instead of a failed download.
        add(new DownloadLink("lnkLogFileDownload", backupAndRestoreLogFile) {
            @Override
            public void onClick() {
                if (backupAndRestoreLogFile.exists()) {
                    IResourceStream resourceStream = new FileResourceStream(
                            new org.apache.wicket.util.file.File(backupAndRestoreLogFile));
                    getRequestCycle().scheduleRequestHandlerAfterCurrent(
                            new ResourceStreamRequestHandler(resourceStream, backupAndRestoreLogFile.getName()));
                } else {
                    error(getLocalizer().getString("msgErrorLogFile", JFormBackup.this));
                }
            }
        });

        add(new Link("lnkReturn") {
            @Override
            public void onClick() {
                // Leaves for the backup list page without saving anything.
                setResponsePage(JListBackup.class);
            }
        });
    }

    /**
     * Accepts one uploaded zip, unpacks it into the restore folder and, on success, reveals the
     * restore link. Each failure path sets an error message and leaves the link hidden.
     */
    private void validateUploadFile() {
        FileUpload uploadedFile = fileUpload.getFileUpload();

        if (uploadedFile != null) {
            String extension;
            String fileName = uploadedFile.getClientFileName();
            try {
                // A name without a dot makes lastIndexOf return -1, so substring throws and the
                // extension becomes null. The check below is case-sensitive, so "x.ZIP" is
                // rejected while "x.zip" is accepted.
                extension = fileName.substring(fileName.lastIndexOf("."), fileName.length());
            } catch (Exception e) {
                extension = null;
            }

            if (extension != null && extension.equals(".zip")) {
                // Old contents are purged first, so files from an earlier upload never mix with
                // the new archive.
                JFile.purgeDirectory(restoreFile);

                try {
                    // getName keeps only the last path element of the client's name. The
                    // canonical-path check then rejects any name that would resolve outside the
                    // restore folder.
                    File newFile = new File(restoreFolder + File.separator + new File(fileName).getName());
                    if (!newFile.getCanonicalFile().toPath().startsWith(restoreFile.getCanonicalFile().toPath())) {
                        error(getLocalizer().getString("msgNoZipFile", this));
                        return;
                    }
                    newFile.createNewFile();
                    uploadedFile.writeTo(newFile);
                    // The archive is unpacked into the restore folder and then deleted, so only
                    // the extracted content is left for the restore script.
                    JZipFile.unZipIt(newFile.getAbsolutePath(), restoreFolder);
                    newFile.delete();
                    info(getLocalizer().getString("msgSuccessUpload", this));
                    lnkRestore.setVisible(true);
                } catch (Exception e) {
                    logger.fine("Falha ao executar upload de arquivo de backup.");
                    // Partial output is purged on any failure, so an incomplete extraction is
                    // never offered for restore.
                    JFile.purgeDirectory(restoreFile);
                    error(getLocalizer().getString("msgErrorUpload", this));
                }
            } else {
                error(getLocalizer().getString("msgNoZipFile", this));
            }
        } else {
            error(getLocalizer().getString("msgNoFileSelected", this));
        }
    }

    /**
     * Builds the crontab line from the schedule type, writes it, and stores the entity only if the
     * crontab edit succeeds. With remote save on, the command gets six quoted arguments:
     * lowercased server type, host, port, user, Base64 password and path. FTP, for example, is
     * passed as 'ftp'.
     */
    private void validateSchedule() {
        String schedule;
        String crontabCommand = (backup.getServerRemoteSave())
                ? backupScriptPath + " "
                + shellQuote(backup.getServerType().toLowerCase()) + " "
                + shellQuote(backup.getServerHost()) + " "
                + shellQuote(backup.getServerPort()) + " "
                + shellQuote(backup.getServerUser()) + " "
                + shellQuote(JBase64.encode(serverPassword)) + " "
                + shellQuote(backup.getServerPath())
                : backupScriptPath;

        // HOURLY gives "0 * * * * cmd", which runs at minute 0 of every hour.
        if (backup.getScheduleType().equals(EBackupScheduleType.HOURLY.name())) {
            schedule = mountCrontabSchedule("0", null, null, null, null, crontabCommand);
        } else if (backup.getScheduleType().equals(EBackupScheduleType.DAILY.name())) {
            // Only the hour and minute of scheduleTime are used. A daily time of 02:30 gives "30 2
            // * * * cmd".
            calendar.setTime(backup.getScheduleTime());
            schedule = mountCrontabSchedule(String.valueOf(calendar.get(Calendar.MINUTE)),
                    String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), null, null, null, crontabCommand);
        } else if (backup.getScheduleType().equals(EBackupScheduleType.WEEKLY.name())) {
            calendar.setTime(backup.getScheduleTime());
            // The cron day-of-week field comes from EDaysOfWeek.getDay() for the stored enum name,
            // with the same minute and hour as for daily.
            schedule = mountCrontabSchedule(String.valueOf(calendar.get(Calendar.MINUTE)),
                    String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), null, null,
                    EDaysOfWeek.valueOf(backup.getScheduleDayOfWeek()).getDay(), crontabCommand);
        } else if (backup.getScheduleType().equals(EBackupScheduleType.MONTHLY.name())) {
            calendar.setTime(backup.getScheduleTime());
            // Day 15 at 02:30 gives "30 2 15 * * cmd". Months without that day simply skip the
            // run.
            schedule = mountCrontabSchedule(String.valueOf(calendar.get(Calendar.MINUTE)),
                    String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)),
                    String.valueOf(backup.getScheduleDayOfMonth()), null, null, crontabCommand);
        } else if (backup.getScheduleType().equals(EBackupScheduleType.SCHEDULED.name())) {
            // A one-shot date must be more than two minutes ahead. Otherwise the error message,
            // with its {schedulDate} placeholder filled with that limit, is shown and nothing is
            // written.
            Calendar scheduleDateLimit = Calendar.getInstance();
            scheduleDateLimit.setTime(new Date());
            scheduleDateLimit.add(Calendar.MINUTE, 2);

            if (backup.getScheduleDateTime().getTime() <= scheduleDateLimit.getTimeInMillis()) {
                error(getLocalizer().getString("msgErrorInvalidDate", this).replace("{schedulDate}",
                        sdf.format(scheduleDateLimit.getTime())));
                return;
            }
            calendar.setTime(backup.getScheduleDateTime());
            // Cron has no year field, so the command runs only when the year is the scheduled one.
            schedule = mountCrontabSchedule(String.valueOf(calendar.get(Calendar.MINUTE)),
                    String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)),
                    String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)),
                    String.valueOf(calendar.get(Calendar.MONTH) + 1),
                    null, "[ \"$(date +\\%Y)\" = " + calendar.get(Calendar.YEAR) + " ] && " + crontabCommand);
        } else {
            // NEVER, and any unknown type, puts a comment line after the marker, which drops the
            // previously scheduled line.
            schedule = "#No schedule";
        }

        // The password is encoded back into the entity only here, so the stored form and the
        // crontab argument both come from the same serverPassword value.
        if (editCrontabFile(schedule)) {
            backup.setServerPassword(JBase64.encode(serverPassword));
            backupDao.update(backup);
            alarmCenter.triggerSoftswitchUserAction("Backup configuration applied by user "
                    + JUserSession.get().getClientUser().getEmail());
            info(getLocalizer().getString("msgSuccessApply", this));
        } else {
            error(getLocalizer().getString("msgErrorApply", this));
        }
    }

    /**
     * Wraps a value as one single-quoted shell argument for a crontab line;
     * '%' is escaped for cron and line breaks are dropped.
     */
    private static String shellQuote(Object value) {
        // Carriage returns and newlines are removed first so that the value cannot split the
        // crontab line. Each single quote becomes '\'' (close, escaped quote, reopen), so it's
        // becomes 'it'\''s', and 50% becomes '50\%'.
        String text = String.valueOf(value)
                .replace("\r", "")
                .replace("\n", "")
                .replace("'", "'\\''")
                .replace("%", "\\%");
        return "'" + text + "'";
    }

    private String mountCrontabSchedule(String minute, String hour, String dayOfMonth, String month,
            String dayOfWeek, String command) {
        // An empty command yields an empty line, so the marker is then followed by a blank line.
        if (JValidate.isNullOrEmpty(command)) {
            return "";
        }

        // Each empty or null field becomes "*", so mountCrontabSchedule("0", null, null, null,
        // null, cmd) returns "0 * * * * cmd".
        String schedule = (JValidate.isNullOrEmpty(minute)) ? "*" : minute;
        schedule += " " + ((JValidate.isNullOrEmpty(hour)) ? "*" : hour);
        schedule += " " + ((JValidate.isNullOrEmpty(dayOfMonth)) ? "*" : dayOfMonth);
        schedule += " " + ((JValidate.isNullOrEmpty(month)) ? "*" : month);
        schedule += " " + ((JValidate.isNullOrEmpty(dayOfWeek)) ? "*" : dayOfWeek);
        schedule += " " + ((JValidate.isNullOrEmpty(command)) ? "*" : command);

        return schedule;
    }

    // The schedule line sits right below the "#SOFTSWITCH-SCHEDULE" marker in the crontab file.
    private boolean editCrontabFile(String command) {
        // Returns false only when the file cannot be read, written or handed to the crontab
        // command. On success the whole file is rewritten, with every line other than the one
        // after the marker kept.
        List<String> fileContent;
        final Path crontabPath = Paths.get(softswitchCrontabPath);

        if (crontabPath.toFile().exists()) {
            try {
                fileContent = new ArrayList<>(Files.readAllLines(crontabPath, StandardCharsets.UTF_8));
                // A file without the marker gets a blank line and the marker appended at its end,
                // so the loop below always finds it.
                if (!fileContent.contains("#SOFTSWITCH-SCHEDULE")) {
                    fileContent.add("");
                    fileContent.add("#SOFTSWITCH-SCHEDULE");
                }

                for (int i = 0; i < fileContent.size(); i++) {
                    if (fileContent.get(i).equals("#SOFTSWITCH-SCHEDULE")) {

                        // The line right after the first marker is overwritten whatever it holds.
                        // When the marker is the last line, the command is appended instead.
                        if (i + 1 < fileContent.size()) {
                            fileContent.set(i + 1, command);
                            break;
                        } else {
                            fileContent.add(command);
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                return false;
            }
        } else {
            // A missing file is created with a header, the marker and the command, so later edits
            // find the marker in place.
            fileContent = new ArrayList<>();
            fileContent.add("#SOFTSWITCH CRONTAB");
            fileContent.add("#Created: " + new Date());
            fileContent.add("");
            fileContent.add("#SOFTSWITCH-SCHEDULE");
            fileContent.add(command);
        }

        try {
            Files.write(crontabPath, fileContent, StandardCharsets.UTF_8);
            // Running crontab with the file path replaces the current user's crontab with this
            // file. The process is only launched and not awaited, so a true result means the file
            // was written and the command started.
            new ProcessBuilder("/bin/bash", "-c", "crontab " + softswitchCrontabPath).inheritIO().start();
        } catch (IOException ex) {
            logger.fine("Falha ao escrever no crontab.");
            return false;
        }
        return true;
    }
}
