/*
 * A Wicket page that shows the version and date of the stored firmware and lets the user replace
 * that firmware by uploading a zip archive. The constructor makes sure the storage and temporary
 * directories exist, reads info.txt from storage into the version fields, and then builds the
 * form. On an Ajax submit, validateData writes the upload into the temporary directory, empties
 * the storage directory and unzips the archive into it. Then loadVersionInfo rereads info.txt and
 * the two containers swap visibility. The firmwareNotFound flag is set only by loadVersionInfo, so
 * it must run before either container's visibility is set.
 */
package com.obroro.gateway.firmware;

import com.obroro.commons.utils.JFile;
import com.obroro.softswitch.common.JZipFile;
import com.obroro.softswitch.webpage.page.JPage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.logging.Logger;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.upload.FileUpload;
import org.apache.wicket.markup.html.form.upload.FileUploadField;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.lang.Bytes;

public final class JFirmware extends JPage {

    //--------------------------- Properties ---------------------------------//
    private String storFolder;
    private String tempFolder;
    /**
     * version and versionDate are read by name through PropertyModel in initComponents, so
     * renaming them breaks the two labels.
     */
    private String version;
    private String versionDate;

    //--------------------------- Utilities ----------------------------------//
    private File dirStor;
    private File dirTemp;
    /**
     * True when storage holds no info.txt; it picks which of the two containers is visible.
     */
    private boolean firmwareNotFound;

    //--------------------------- Components ---------------------------------//
    private FileUploadField fileUpload;
    private WebMarkupContainer ctnFirmwareNotFound;
    private WebMarkupContainer ctnVersionInfo;

    private static final Logger logger = Logger.getLogger(JFirmware.class.getName());

    public JFirmware() {
        validateSession();

        // createRepository must come first because it sets storFolder, which loadVersionInfo uses
        // to locate info.txt.
        createRepository();
        loadVersionInfo();
        initComponents();
    }

    private void createRepository() {
        // Built with File.separator, so on a Unix system this is
        // /opt/obroro/flux/softswitch/firmware.
        this.storFolder = File.separator + "opt" + File.separator + "obroro" + File.separator + "flux" 
                + File.separator + "softswitch" + File.separator + "firmware";
        this.dirStor = new File(storFolder);

        if (!dirStor.exists()) {
            dirStor.mkdirs();
        }

        this.tempFolder = File.separator + "tmp" + File.separator + "obroro" + File.separator + "flux" 
                + File.separator + "softswitch";
        this.dirTemp = new File(tempFolder);

        if (!dirTemp.exists()) {
            dirTemp.mkdirs();
        }
    }

    private void loadVersionInfo() {
        File fileInfo = new File(storFolder + File.separator + "info.txt");

        if (fileInfo.exists()) {
            try (Scanner in = new Scanner(fileInfo)) {
                while (in.hasNextLine()) {
                    String line = in.nextLine();

                    // The key is matched anywhere in the line and split on every '='. "versao=a=b"
                    // yields "a", a line without '=' yields "", and a later matching line
                    // overwrites an earlier one.
                    if (line.contains("versao")) {
                        String value[] = line.split("=");
                        this.version = (value.length >= 2 ? value[1] : "");
                    }

                    if (line.contains("data")) {
                        String value[] = line.split("=");
                        this.versionDate = (value.length >= 2 ? value[1] : "");
                    }
                }
            } catch (FileNotFoundException e) {
                logger.fine("Falha ao ler arquivo info.txt do firmware.");
            }

            // When the file is missing, the old version fields are left as they are but the
            // container that shows them is hidden.
            firmwareNotFound = false;
        } else {
            firmwareNotFound = true;
        }
    }

    private void initComponents() {
        Form frmFirmware = new Form("frmFirmware");
        // A multipart form is needed for the file field, and setMaxSize rejects larger requests,
        // which then reach onError.
        frmFirmware.setMultiPart(true);
        frmFirmware.setMaxSize(Bytes.bytes(2457600L));
        {
            ctnFirmwareNotFound = new WebMarkupContainer("ctnFirmwareNotFound");
            // The placeholder tag keeps a hidden container in the markup so a later Ajax response
            // can make it visible again.
            ctnFirmwareNotFound.setOutputMarkupPlaceholderTag(true);
            ctnFirmwareNotFound.setOutputMarkupId(true);
            ctnFirmwareNotFound.setVisible(firmwareNotFound);
            {
                ctnFirmwareNotFound.add(new Label("lblFirmwareNotFound", 
                        getLocalizer().getString("lblFirmwareNotFound", this)));
            }
            frmFirmware.add(ctnFirmwareNotFound);

            ctnVersionInfo = new WebMarkupContainer("ctnVersionInfo");
            ctnVersionInfo.setOutputMarkupPlaceholderTag(true);
            ctnVersionInfo.setOutputMarkupId(true);
            ctnVersionInfo.setVisible(!firmwareNotFound);
            {
                // PropertyModel reads the field at each render, so the labels pick up values
                // reloaded after an upload.
                ctnVersionInfo.add(new Label("lblVersion", new PropertyModel(this, "version")));
                ctnVersionInfo.add(new Label("lblVersionDate", new PropertyModel(this, "versionDate")));
            }
            frmFirmware.add(ctnVersionInfo);

            frmFirmware.add(fileUpload = new FileUploadField("fileUpload"));
            {
                frmFirmware.add(new AjaxSubmitLink("lnkUpload") {
                    @Override
                    protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                        validateData();

                        // Runs whether or not the upload succeeded, so the containers always
                        // reflect what is on disk now.
                        loadVersionInfo();
                        
                        ctnFirmwareNotFound.setVisible(firmwareNotFound);
                        ctnVersionInfo.setVisible(!firmwareNotFound);

                        target.add(ctnFirmwareNotFound, ctnVersionInfo, getFeedback());
                    }

                    @Override
                    protected void onError(AjaxRequestTarget target, Form<?> form) {
                        target.add(getFeedback());
                    }
                });
            }
        }
        this.add(frmFirmware);
    }

    private void validateData() {
        FileUpload uploadedFile = fileUpload.getFileUpload();
        if (uploadedFile != null) {
            // A name without a dot makes lastIndexOf return -1, and substring then throws, so the
            // extension becomes null and msgNoZipFile is shown. The check is case-sensitive, so
            // "fw.ZIP" is also rejected.
            String fileName = uploadedFile.getClientFileName();

            String extension;

            // Validate file extension
            try {
                extension = fileName.substring(fileName.lastIndexOf("."),
                        fileName.length());
            } catch (Exception e) {
                extension = null;
            }

            if (extension != null && extension.equals(".zip")) {
                // new File(fileName).getName() keeps only the last path component of the client
                // name, and any file left over from an earlier upload is removed first.
                File newFile = new File(tempFolder + File.separator + new File(fileName).getName());
                if (newFile.exists()) {
                    newFile.delete();
                }
                try {
                    // Create new file
                    newFile.createNewFile();

                    // Write to new file
                    uploadedFile.writeTo(newFile);

                    // Purge storage directory
                    JFile.purgeDirectory(dirStor);

                    // Extract zip file
                    JZipFile.unZipIt(newFile.getAbsolutePath(), storFolder);

                    // Delete temp file
                    newFile.delete();

                    info(getLocalizer().getString("msgSuccessUpload", this));
                } catch (Exception e) {
                    // On any failure an error replaces the success message and the temporary file is
                    // not deleted.
                    logger.fine("Falha ao realizar upload do arquivo.");
                    error(getLocalizer().getString("msgErrorUpload", this));
                }
            } else {
                error(getLocalizer().getString("msgNoZipFile", this));
            }
        } else {
            error(getLocalizer().getString("msgNoFileSelected", this));
        }
    }
}
