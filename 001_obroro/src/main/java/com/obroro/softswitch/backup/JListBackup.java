/*
 * Lists the backup archives found in a fixed folder on disk, newest name first, with restore,
 * download and delete links on each row. loadData sets the folder paths and the two date formats
 * before initComponents builds the list. The list's detachable model rereads the folder once per
 * request, and a ten-second Ajax timer repaints the container so added or removed files appear
 * without a reload. Restore unzips the chosen archive into a temporary folder and launches an
 * external script, signing the user out on success. Restore and delete report the action, with the
 * user's email, to the alarm center.
 */
package com.obroro.softswitch.backup;

import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.softswitch.common.JZipFile;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.page.JPage;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.EJB;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.DownloadLink;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.LoadableDetachableModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.handler.resource.ResourceStreamRequestHandler;
import org.apache.wicket.util.resource.FileResourceStream;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.time.Duration;

public final class JListBackup extends JPage {
    
    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;
    private String backupFolder;
    /**
     * Written inside the list model's load and read by lblListSize through a PropertyModel on this
     * field name.
     */
    private String listSize;
    private File backupFilesFolder;
    private SimpleDateFormat fileNameDateFormat;
    private SimpleDateFormat displayDateFormat;
    private static final Logger logger = Logger.getLogger(JListBackup.class.getName());

    public JListBackup() {
        validateSession();
        loadData();
        initComponents();
    }

    private void loadData() {
        // On a Unix-like system this builds "/opt/obroro/flux/softswitch/backup".
        this.backupFolder = File.separator + "opt"
                + File.separator + "obroro"
                + File.separator + "flux"
                + File.separator + "softswitch"
                + File.separator + "backup";
        // Created when absent so the list model finds an existing folder to read.
        this.backupFilesFolder = new File(backupFolder + File.separator + "files");
        if (!backupFilesFolder.exists()) {
            backupFilesFolder.mkdirs();
        }
        // fileNameDateFormat reads the timestamp in a backup file name and displayDateFormat
        // formats it for display. parse(String) reads from the start of the name and ignores
        // trailing text such as an extension.
        this.fileNameDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        this.displayDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    }

    private void initComponents() {
        add(new Link("lnkNew") {
            @Override
            public void onClick() {
                setResponsePage(JFormBackup.class);
            }
        });
        WebMarkupContainer ctnUpdate = new WebMarkupContainer("ctnUpdate");
        ctnUpdate.setOutputMarkupPlaceholderTag(true);
        ctnUpdate.setOutputMarkupId(true);
        ctnUpdate.add(new FileListView("grdFileList", new LoadableDetachableModel<List<File>>() {
            @Override
            protected List<File> load() {
                // Stays empty when the folder is missing, which gives a count of "0".
                List<File> fileList = Collections.EMPTY_LIST;
                if (backupFilesFolder.exists()) {
                    File[] files = backupFilesFolder.listFiles();
                    // Files compare by path name, so reverse order puts a name starting with a
                    // later timestamp before one starting with an earlier timestamp.
                    Arrays.sort(files, Collections.reverseOrder());
                    // Only the first 500 names after sorting, the newest, are shown, and
                    // msgManyFiles is queued.
                    if (files.length > 500) {
                        fileList = Arrays.asList(files).subList(0, 500);
                        error(getLocalizer().getString("msgManyFiles", JListBackup.this));
                    } else {
                        fileList = Arrays.asList(files);
                    }
                }
                // Counts the rows given to the view, so it never exceeds 500.
                JListBackup.this.listSize = String.valueOf(fileList.size());
                return fileList;
            }
        }));
        ctnUpdate.add(new Label("lblListSize", new PropertyModel<String>(this, "listSize")));
        // Every ten seconds the container is repainted, which reloads the model. The feedback
        // panel is added to the same target so messages queued during that load appear.
        ctnUpdate.add(new AjaxSelfUpdatingTimerBehavior(Duration.seconds(10)) {
            @Override
            protected void onPostProcessTarget(AjaxRequestTarget target) {
                target.add(getFeedback());
            }
        });
        add(ctnUpdate);
    }

    private class FileListView extends ListView<File> {
        public FileListView(String id, IModel<List<File>> model) {
            super(id, model);
        }

        @Override
        protected void populateItem(ListItem<File> item) {
            final File file = item.getModelObject();
            // Backup Date
            try {
                // The first fourteen characters of the name are read as year, month, day, hour,
                // minute and second, then shown as day/month/year hour:minute. A name that does
                // not parse hides its row, but the file is still counted in listSize.
                item.add(new Label("lblFileName", displayDateFormat.format(fileNameDateFormat.parse(file.getName()))));
            } catch (ParseException ex) {
                item.setVisible(false);
            }
            // Restore
            Link lnkRestore = new Link("lnkRestore") {
                @Override
                public void onClick() {
                    // Messages go to the session rather than to the component, so they outlive
                    // this page when the response moves on.
                    if (backupRestore(file.getName())) {
                        alarmCenter.triggerSoftswitchUserAction("Backup restore applied by user " + JUserSession.get().getClientUser().getEmail());
                        getSession().info(getLocalizer().getString("msgSuccessRestore", JListBackup.this));
                        signOutEvent();
                    } else {
                        getSession().error(getLocalizer().getString("msgErrorRestore", JListBackup.this));
                    }
                }
            };
            // Returning false from onclick cancels the link, so the server-side click runs only
            // after the user confirms.
            lnkRestore.add(new AttributeModifier("onclick", "return confirm('" + getLocalizer().getString("msgRestore", JListBackup.this) + "');"));
            item.add(lnkRestore);
            // Download
            item.add(new DownloadLink("lnkDownload", file) {
                @Override
                public void onClick() {
                    // Overrides DownloadLink's own handling: the file is streamed under its own
                    // name once the current request finishes.
                    IResourceStream resourceStream = new FileResourceStream(new org.apache.wicket.util.file.File(file));
                    getRequestCycle().scheduleRequestHandlerAfterCurrent(new ResourceStreamRequestHandler(resourceStream, file.getName()));
                }
            });
            // Delete
            Link lnkDelete = new Link("lnkDelete") {
                @Override
                public void onClick() {
                    // On failure the method returns before the alarm is raised. On success the row
                    // disappears at the next render, because the model rereads the folder.
                    if (!file.delete()) {
                        getSession().error(getLocalizer().getString("msgErrorDelete", JListBackup.this));
                        return;
                    }
                    alarmCenter.triggerSoftswitchUserAction("Backup removed by user " + JUserSession.get().getClientUser().getEmail());
                    getSession().info(getLocalizer().getString("msgSuccessDelete", JListBackup.this));
                }
            };
            lnkDelete.add(new AttributeModifier("onclick", "return confirm('" + getLocalizer().getString("msgDelete", JListBackup.this) + "');"));
            item.add(lnkDelete);
        }
    }

    // Unzips the chosen backup into the restore folder and starts the restore script
    private boolean backupRestore(String fileName) {
        // All three paths hang off the fixed backup folder: the archive under files, the unzip
        // target under temp/restore, and the script under scripts.
        String backupFilePath = backupFolder + File.separator + "files" + File.separator + fileName;
        String restoreFolder = backupFolder + File.separator + "temp" + File.separator + "restore";
        String restoreScriptPath = backupFolder + File.separator + "scripts" + File.separator + "softswitch_restore";
        File restoreFile = new File(restoreFolder);
        if (!restoreFile.exists()) {
            restoreFile.mkdirs();
        }
        // The archive is unzipped before the script starts, and the two steps run in that order.
        JZipFile.unZipIt(backupFilePath, restoreFolder);
        try {
            // inheritIO sends the script's output to the server's own streams. start() does not
            // wait for the script, so true means only that it was launched.
            ProcessBuilder processBuilder = new ProcessBuilder(restoreScriptPath).inheritIO();
            processBuilder.start();
            return true;
        } catch (IOException ex) {
            // An IOException from starting the process is logged at fine level, and the caller
            // reports msgErrorRestore.
            logger.fine("Falha ao executar processo de restauração de backup.");
            return false;
        }
    }
}
