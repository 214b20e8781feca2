/*
 * Lets a user pick a task type and a set of gateways, then creates that task for each chosen
 * gateway. The gateways are loaded into one shared list whose entries carry a checked flag. The
 * row checkboxes and the select-all box write that flag over ajax, and the dropdown writes
 * selectedCommand the same way, so this state is already on the server when lnkSaveConfig runs
 * validateData. A RESTORE command creates a restore point through the restore service, any other
 * command is queued as a dynamic push of the same name, and each gateway's task is recorded in the
 * alarm center. Afterwards the command and selection are cleared and the dropdown, list and
 * feedback are repainted.
 */
package com.obroro.gateway.task;

import com.obroro.commons.validate.JValidate;
import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.gateway.database.enumerator.ETypePush;
import com.obroro.gateway.database.enumerator.ETypeTask;
import com.obroro.gateway.database.model.dao.IGatewayDatabaseDao;
import com.obroro.gateway.database.model.entity.JGatewayDatabase;
import com.obroro.gateway.dynamicpush.IDynamicPush;
import com.obroro.gateway.resource.IRestore;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.page.JPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ejb.EJB;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.OnChangeAjaxBehavior;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

public final class JTask extends JPage {

    @EJB(name = "gateway-database/JGatewayDatabaseDao")
    private IGatewayDatabaseDao gatewayDao;

    @EJB(name = "gateway-resource/JRestore")
    private IRestore restore;

    @EJB(name = "gateway-dynamic-push/JDynamicPush")
    private IDynamicPush dynamicPush;

    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;
    
    /**
     * Shared by the grid's ListDataProvider, the search and select-all handlers and validateData,
     * so it is refilled in place and never replaced.
     */
    private final List<JGatewayDatabase> gatewayList;
    /**
     * Holds the enum constant's name as text, not the enum, because the choice renderer's
     * getObject returns the submitted id unchanged.
     */
    private String selectedCommand;
    private String listSize;
    private String search;
    /**
     * Accumulates the gateways whose restore-point creation failed during one RESTORE run.
     */
    private String restoreMessageError;
    private boolean allSelected;
    private WebMarkupContainer ctnList;
    private DropDownChoice ddcCommand;

    public JTask() {
        validateSession();
        this.gatewayList = new ArrayList<>();

        this.readGateways(null);
        this.initComponents();
    }

    private void readGateways(String search) {
        this.gatewayList.clear();
        this.gatewayDao.readBySearch(search)
                .stream()
                .map((gateway) -> {
                    // Every loaded row starts unchecked, so a new search drops any earlier
                    // selection.
                    gateway.setChecked(false);
                    return gateway;
                })
                .forEachOrdered((gateway) -> {
                    this.gatewayList.add(gateway);
                });

        this.listSize = String.valueOf(this.gatewayList.size());
        // Only a count of exactly 500 raises the msgSearchLimit error, and the rows are still
        // listed.
        if (this.gatewayList.size() == 500) {
            error(getLocalizer().getString("msgSearchLimit", this));
        }
    }

    public void initComponents() {
        //Add Config
        add(new AjaxLink("lnkSaveConfig") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                // An AjaxLink submits no form, so validateData works only with values already
                // pushed to the server by the dropdown and checkbox behaviors.
                validateData();
                target.add(ddcCommand, ctnList, getFeedback());
            }
        });

        //Add tipo
        this.add(this.ddcCommand = new DropDownChoice("ddcCommand", new PropertyModel(this, "selectedCommand"), Arrays.asList(ETypeTask.values()),
                new IChoiceRenderer() {
                    @Override
                    public Object getDisplayValue(Object object) {
                        // Each command is shown through a localizer key equal to the enum
                        // constant's name, while the option value is that same name.
                        return getLocalizer().getString(object.toString(), JTask.this);
                    }

                    @Override
                    public String getIdValue(Object object, int index) {
                        return object.toString();
                    }

                    @Override
                    public Object getObject(String id, IModel choices) {
                        return id;
                    }
                }));

        // The empty onUpdate is still needed, because the behavior copies the chosen value into
        // selectedCommand on every change, before any click on lnkSaveConfig.
        this.ddcCommand.add(new OnChangeAjaxBehavior() {

                @Override
                protected void onUpdate(AjaxRequestTarget target) {
            }
        });

        this.ctnList = new WebMarkupContainer("ctnList");
        this.ctnList.setOutputMarkupId(true);

        Form frmSearch = new Form("frmSearch");
        TextField txtInputSearch = new TextField("inputSearch", new PropertyModel(this, "search"));
        txtInputSearch.add(new AttributeModifier("placeholder", getLocalizer().getString("lblSearchInfo", this)));

        frmSearch.add(new AjaxSubmitLink("btnSearch") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // search is bound to the text field, and this submit updates it before onSubmit
                // runs.
                readGateways(search);

                if (gatewayList.isEmpty()) {
                    error(getLocalizer().getString("msgRegisterNotFound", JTask.this));
                }

                target.add(ctnList, getFeedback());
            }
        });
        frmSearch.add(txtInputSearch);

        this.ctnList.add(frmSearch);

        this.ctnList.add(new AjaxCheckBox("chkAll", new PropertyModel(this, "allSelected")) {
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                // Rows with a null flag are left out and every other row takes the select-all
                // value. The whole list is then repainted so the row boxes show it.
                gatewayList
                        .stream()
                        .filter((gateway) -> gateway.getChecked() != null)
                        .forEachOrdered((gateway) -> {
                            gateway.setChecked(allSelected);
                        });
                target.add(ctnList);
            }
        });

        DataView grdGateway = new DataView("grdGateway", new ListDataProvider(this.gatewayList)) {
            @Override
            protected void populateItem(Item item) {
                JGatewayDatabase gateway = (JGatewayDatabase) item.getModelObject();
                // Binds straight to the entity's checked property. The empty onUpdate still lets
                // each click store the new value on the server.
                item.add(new AjaxCheckBox("chkGateway", new PropertyModel(gateway, "checked")) {
                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                    }
                });

                item.add(new Label("lblName", gateway.getName()));
                item.add(new Label("lblNumericId", gateway.getNumericId()));
                item.add(new Label("lblSerialNumber", gateway.getSerialNumber()));
                item.add(new Label("lblVersion", gateway.getVersion()));
            }
        };
        this.ctnList.add(grdGateway);
        this.ctnList.add(new Label("lblListSize", new PropertyModel(this, "listSize")));

        this.add(this.ctnList);

    }

    private void validateData() {

        // Each check adds one error and returns early, so at most one validation error is shown
        // per click and nothing is created.
        if (JValidate.isNullOrEmpty(this.selectedCommand)) {
            error(getLocalizer().getString("msgErrorUnselectedCommand", this));
            return;
        }

        List<JGatewayDatabase> selectedGatewayList = new ArrayList<>();
        this.gatewayList
                .stream()
                .filter((gateway) -> gateway.getChecked())
                .forEachOrdered((gateway) -> {
                    selectedGatewayList.add(gateway);
                });

        if (selectedGatewayList.isEmpty()) {
            error(getLocalizer().getString("msgErrorUnselectedGateway", this));
            return;
        }

        if (this.selectedCommand.equals(ETypeTask.FIRMWARE.name())) {
            // Resolves to /opt/obroro/flux/softswitch/firmware/info.txt where the separator is a
            // slash. Only the file's existence is checked.
            File fileInfo = new File(File.separator + "opt" + File.separator + "obroro" + File.separator + "flux" + File.separator + "softswitch" + File.separator + "firmware" + File.separator + "info.txt");
            if (!fileInfo.exists()) {
                error(getLocalizer().getString("msgErrorFirmwareNotFound", this));
                return;
            }
        }

        if (this.selectedCommand.equals(ETypeTask.RESTORE.name())) {
            // Reset on each run, so only failures from this click are reported.
            this.restoreMessageError = "";
            selectedGatewayList.forEach((gateway) -> {
                if (!this.restore.create(gateway.getSerialNumber())) {
                    // A named gateway is listed as name - serial, an unnamed one as just the
                    // serial. For example, name GW1 and serial 123 add "GW1 - 123; ".
                    this.restoreMessageError += (JValidate.isNullOrEmpty(gateway.getName()) ? gateway.getSerialNumber() : gateway.getName() + " - " + gateway.getSerialNumber()) + "; ";
                }
                // Recorded for every selected gateway, including ones whose restore point failed.
                this.alarmCenter.triggerSoftswitchUserAction("[" + gateway.getSerialNumber() + "] Task " + this.selectedCommand + " created by user " + JUserSession.get().getClientUser().getEmail());
            });

            // Any single failure turns the whole result into msgErrorRestoreTask followed by the
            // failing gateways.
            if (JValidate.isNullOrEmpty(this.restoreMessageError)) {
                info(getLocalizer().getString("msgSuccessCreatedTask", this));
            } else {
                error(getLocalizer().getString("msgErrorRestoreTask", this) + " " + this.restoreMessageError);
            }
        } else {
            selectedGatewayList.forEach((gateway) -> {
                // ETypePush.valueOf needs a push constant with the same name as the chosen task,
                // or it throws IllegalArgumentException.
                this.dynamicPush.createPushTask(gateway.getSerialNumber(), ETypePush.valueOf(this.selectedCommand), null);
                this.alarmCenter.triggerSoftswitchUserAction("[" + gateway.getSerialNumber() + "] Task " + this.selectedCommand + " created by user " + JUserSession.get().getClientUser().getEmail());
            });

            info(getLocalizer().getString("msgSuccessCreatedTask", this));
        }

        // Setting the dropdown's model object clears selectedCommand through its PropertyModel.
        // With allSelected and every row flag also reset, the repaint in lnkSaveConfig shows an
        // empty selection. The early returns above skip this reset, so a failed check keeps the
        // user's choices.
        this.ddcCommand.setModelObject(null);
        this.allSelected = false;

        this.gatewayList.forEach((listGateway) -> {
            listGateway.setChecked(false);
        });
    }
}
