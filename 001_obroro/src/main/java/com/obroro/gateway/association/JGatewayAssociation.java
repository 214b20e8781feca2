/*
 * Builds a Wicket page that edits one gateway's port setup in four sections: pairing extensions
 * with FXS gateway ports, and editing stored FXO, R2 and PRI port rows. The constructor parses the
 * gateway's JSON content for TDM routes. Each loader then merges the database rows with the port
 * inventory parsed from the gateway's telephone-base record and marks a status on each row.
 * initComponents binds forms and grids to those same list instances. Handlers change the lists,
 * call the DAOs, reload the affected section and repaint it by Ajax, and lnkSaveConfig queues a
 * telephone-base push task for the gateway.
 */
package com.obroro.gateway.association;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obroro.asterisk.database.model.dao.IExtensionDao;
import com.obroro.commons.validate.JValidate;
import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.gateway.database.enumerator.ETypePortStatus;
import com.obroro.gateway.database.enumerator.ETypePush;
import com.obroro.gateway.database.json.JGatewayJson;
import com.obroro.gateway.database.json.JGatewayPortJson;
import com.obroro.gateway.database.json.JTdmRouteJson;
import com.obroro.gateway.database.model.dao.IAssociationDao;
import com.obroro.gateway.database.model.dao.IFxoPortDao;
import com.obroro.gateway.database.model.dao.IGatewayTelephonebaseDao;
import com.obroro.gateway.database.model.dao.IPriPortDao;
import com.obroro.gateway.database.model.dao.IR2PortDao;
import com.obroro.gateway.database.model.entity.JAssociation;
import com.obroro.gateway.database.model.entity.JFxoPort;
import com.obroro.gateway.database.model.entity.JGatewayDatabase;
import com.obroro.gateway.database.model.entity.JGatewayTelephonebase;
import com.obroro.gateway.database.model.entity.JPriPort;
import com.obroro.gateway.database.model.entity.JR2Port;
import com.obroro.gateway.database.pojo.JAssociationPort;
import com.obroro.gateway.database.pojo.JAsteriskPort;
import com.obroro.gateway.database.pojo.JGatewayPort;
import com.obroro.gateway.dynamicpush.IDynamicPush;
import com.obroro.gateway.modules.JListGateway;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.page.JPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

import javax.ejb.EJB;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.ListMultipleChoice;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Most fields are final lists that are created once in the constructor and later cleared and
 * refilled, never reassigned, because the list choices and data views hold references to these
 * exact instances.
 */
public final class JGatewayAssociation extends JPage {

    /**
     * Extension records from this bean become the extensions offered for pairing in
     * loadFxsPortData.
     */
    @EJB(name = "asterisk-database/JExtensionDao")
    private IExtensionDao extensionDao;
    /**
     * Reads, creates, updates and deletes association rows keyed by the gateway's serial number,
     * and supplies the extensions reported as in use.
     */
    @EJB(name = "gateway-database/JAssociationDao")
    private IAssociationDao associationDao;
    /**
     * Returns the telephone-base record whose JSON content lists the gateway's FXS, FXO, R2 and
     * PRI ports.
     */
    @EJB(name = "gateway-database/JGatewayTelephonebaseDao")
    private IGatewayTelephonebaseDao gatewayTelephonebaseDao;
    /**
     * Queues the telephone-base push started from lnkSaveConfig.
     */
    @EJB(name = "gateway-dynamic-push/JDynamicPush")
    private IDynamicPush dynamicPush;
    /**
     * FXO, R2 and PRI rows each have their own DAO, used here through the same calls: read by
     * serial number, create, update and deleteByIdIn.
     */
    @EJB(name = "gateway-database/JFxoPortDao")
    private IFxoPortDao fxoPortDao;
    @EJB(name = "gateway-database/JPriPortDao")
    private IPriPortDao priPortDao;
    @EJB(name = "gateway-database/JR2PortDao")
    private IR2PortDao r2PortDao;
    /**
     * Receives the user-action note raised when the configuration is applied.
     */
    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;
    /**
     * The gateway whose serial number keys every DAO read and write on this page.
     */
    private final JGatewayDatabase gateway;
    /**
     * Parsed port inventory, reassigned by each call to loadGatewayTelephonebase and read right
     * after it by the loader that made the call.
     */
    private JGatewayPortJson gatewayPortJson;
    /**
     * Parsed gateway content; only its TDM route list is used.
     */
    private JGatewayJson gatewayJson;
    /**
     * Routes offered by the three port drop-downs, in the order the JSON lists them.
     */
    private final List<JTdmRouteJson> tdmRouteJsonList;
    /**
     * Maps route number to route name. It decides CONFIGURED versus ROUTNOTEXIST and supplies the
     * route label in each grid; a repeated number keeps the last name seen.
     */
    private final Map<Integer, String> tdmRouteJsonMap;
    //Tela de Configuracoes da Associacao
    private JAssociation associationPojoEdit;
    /**
     * Registration switch of the config form: derived from registryTime when editing starts, and
     * turned into registryTime 0 on apply when off.
     */
    private boolean registry;
    /**
     * Set true in the constructor; while true, extensions reported as in use are dropped from the
     * offered list.
     */
    private final boolean hideAssociatedExtensions;
    /**
     * Read-only slot and port text for the config form, for example "01 : 03".
     */
    private String port;
    private ListMultipleChoice lstAsteriskPorts;
    private ListMultipleChoice lstAssociationPorts;
    private ListMultipleChoice lstGatewayPorts;
    /**
     * Extensions offered for pairing.
     */
    private final List<JAsteriskPort> asteriskPortList;
    /**
     * Receives the extensions picked in the last submit of the pairing form.
     */
    private final List<JAsteriskPort> asteriskPortListSelected;
    /**
     * Extensions moved into pairing; createAssociation pairs them by index with
     * gatewayPortListStored, so their order decides each pairing.
     */
    private final List<JAsteriskPort> asteriskPortListStored;
    /**
     * FXS inventory ports not yet tied to an association of this gateway.
     */
    private final List<JGatewayPort> gatewayPortList;
    private final List<JGatewayPort> gatewayPortListSelected;
    /**
     * Gateway ports moved into pairing, consumed by index in createAssociation.
     */
    private final List<JGatewayPort> gatewayPortListStored;
    /**
     * Associations already stored for this gateway, as shown in grdAssociationList.
     */
    private final List<JAssociation> associationList;
    /**
     * Pending pairs picked in the middle list, read by both remove buttons.
     */
    private final List<JAssociationPort> associationPortListSelected;
    /**
     * Pending pairs rebuilt by createAssociation. A row may lack its extension or its gateway port
     * when the two stored lists differ in length.
     */
    private final List<JAssociationPort> associationPortList;
    /**
     * Bound to chkAll and reset to false after a bulk delete.
     */
    private boolean allSelected;
    /**
     * Association count as text, recomputed on every loadFxsPortData.
     */
    private String listSize;
    private Form frmAssociationConfig;
    private WebMarkupContainer ctnAssociationList;
    //Tela de Configuracoes da Porta FXO
    private Form frmFxoPort;
    /**
     * Stored FXO rows merged with inventory-only rows that have no id yet.
     */
    private final List<JFxoPort> fxoPortList;
    /**
     * Holds new rows during the inventory scan and is only appended to fxoPortList afterwards, so
     * later JSON entries never match rows created in the same pass.
     */
    private final List<JFxoPort> fxoPortTempList;
    /**
     * Route chosen in the FXO drop-down; its number is copied onto fxoPortPojoEdit on apply.
     */
    private JTdmRouteJson selectedFxoPortTdmRoute;
    private JFxoPort fxoPortPojoEdit;
    /**
     * Row count shown under the FXO grid. It keeps its previous value when no FXO inventory is
     * parsed, because it is set only inside that branch.
     */
    private String fxoPortListSize;
    /**
     * Form title for the edited FXO port, slot and position as "SS : PP".
     */
    private String fxoPortName;
    private boolean allFxoPortSelected;
    private WebMarkupContainer ctnFxoPortList;
    private DropDownChoice ddcFxoPortTdmRoute;
    //Tela de Configuracoes da Porta R2
    private Form frmR2Port;
    /**
     * R2 rows and their scratch list follow the same merge rules as the FXO lists, matched by slot
     * alone.
     */
    private final List<JR2Port> r2PortList;
    private final List<JR2Port> r2PortTempList;
    private JTdmRouteJson selectedR2PortTdmRoute;
    private JR2Port r2PortPojoEdit;
    /**
     * R2 row count text, refreshed only when R2 inventory is parsed.
     */
    private String r2PortListSize;
    private String r2PortName;
    private boolean allR2PortSelected;
    private WebMarkupContainer ctnR2PortList;
    private DropDownChoice ddcR2PortTdmRoute;
    //Tela de Configuracoes da Porta PRI
    private Form frmPriPort;
    /**
     * PRI rows and scratch list, merged exactly like the R2 lists.
     */
    private final List<JPriPort> priPortList;
    private final List<JPriPort> priPortTempList;
    private JTdmRouteJson selectedPriPortTdmRoute;
    private JPriPort priPortPojoEdit;
    private String priPortListSize;
    private String priPortName;
    private boolean allPriPortSelected;
    private WebMarkupContainer ctnPriPortList;
    private DropDownChoice ddcPriPortTdmRoute;

    private static final Logger logger = Logger.getLogger(JGatewayAssociation.class.getName());

    /**
     * Calls validateSession before any data access. loadData must run before the port loaders
     * because they need tdmRouteJsonMap to rate route status, and every loader must run before
     * initComponents, whose components bind to the filled lists and size strings.
     */
    public JGatewayAssociation(JGatewayDatabase gateway) {
        validateSession();
        this.gateway = gateway;
        tdmRouteJsonList = new ArrayList<>();
        tdmRouteJsonMap = new HashMap<>();
        asteriskPortList = new ArrayList<>();
        associationList = new ArrayList<>();
        gatewayPortList = new ArrayList<>();
        associationPortList = new ArrayList<>();
        asteriskPortListSelected = new ArrayList<>();
        asteriskPortListStored = new ArrayList<>();
        gatewayPortListSelected = new ArrayList<>();
        gatewayPortListStored = new ArrayList<>();
        associationPortListSelected = new ArrayList<>();
        allSelected = false;
        hideAssociatedExtensions = true;
        fxoPortList = new ArrayList<>();
        fxoPortTempList = new ArrayList<>();
        r2PortList = new ArrayList<>();
        r2PortTempList = new ArrayList<>();
        priPortList = new ArrayList<>();
        priPortTempList = new ArrayList<>();
        loadData();
        loadFxsPortData();
        loadFxoPortData();
        loadR2PortData();
        loadPriPortData();
        initComponents();
    }

    /**
     * Parses the gateway's content into gatewayJson and copies its TDM routes into both the
     * drop-down list and the number-to-name map. A null gateway, empty content, malformed JSON or
     * a missing route list leaves both empty; a parse failure is only logged at fine level.
     */
    private void loadData() {
        if (gateway != null && !gateway.getContent().isEmpty()) {
            try {
                Gson gson = new Gson();
                gatewayJson = gson.fromJson(gateway.getContent(), JGatewayJson.class);
            } catch (JsonSyntaxException e) {
                logger.fine("Falha ao converter arquivo JGatewayJson.");
            }
            if (gatewayJson != null && gatewayJson.getTdmRouteJsonList() != null) {
                tdmRouteJsonList.addAll(gatewayJson.getTdmRouteJsonList());
                // For example, routes {num 1, name "A"} and {num 2, name "B"} give the map {1=A,
                // 2=B}.
                tdmRouteJsonList.stream().forEach(tdmRouteJson -> {
                    tdmRouteJsonMap.put(tdmRouteJson.getNum(), tdmRouteJson.getTRNAME());
                });
            }
        }
    }

    /**
     * Fetches the telephone-base record by serial number and parses its content into
     * gatewayPortJson. If the record is null or empty, or the JSON is malformed, gatewayPortJson
     * keeps whatever value it already had, so a loader may see the inventory parsed by an earlier
     * call.
     */
    private void loadGatewayTelephonebase() {
        JGatewayTelephonebase gatewayTelephonebase = gatewayTelephonebaseDao.readBySerialNumber(gateway.getSerialNumber());
        if (gatewayTelephonebase != null && !gatewayTelephonebase.getContent().isEmpty()) {
            try {
                Gson gson = new Gson();
                gatewayPortJson = gson.fromJson(gatewayTelephonebase.getContent(), JGatewayPortJson.class);
            } catch (JsonSyntaxException e) {
                logger.fine("Falha ao converter arquivo JGatewayPortJson.");
            }
        }
    }

    /**
     * Rebuilds every list of the pairing section from storage, dropping any pending pairs and
     * selections. Order matters: extensions and inventory ports load first, stored associations
     * are flagged against them, and only then are associated ports and in-use extensions removed
     * from the offered lists. Doing the removal first would mark existing associations as missing
     * their port or extension.
     */
    private void loadFxsPortData() {
        asteriskPortList.clear();
        asteriskPortListStored.clear();
        asteriskPortListSelected.clear();
        gatewayPortList.clear();
        gatewayPortListStored.clear();
        gatewayPortListSelected.clear();
        associationList.clear();
        associationPortListSelected.clear();
        associationPortList.clear();
        // Any exception while reading extensions is logged, and the page continues with the
        // extensions added before the failure.
        try {
            extensionDao.readNative()
                .stream()
                .forEach(extension -> asteriskPortList.add(new JAsteriskPort(extension.getExtension(),
                                                                             extension.getSecret(),
                                                                             extension.getCallerid())));
        } catch (Exception e) {
            logger.fine("Falha na conversão de Extension para Integer");
        }
        // Relies on the natural order of JAsteriskPort; the offered list is shown sorted.
        Collections.sort(asteriskPortList);
        loadGatewayTelephonebase();
        // Each FXS inventory entry becomes a JGatewayPort made from its slot and position.
        if (gatewayPortJson != null && gatewayPortJson.getFxsPortJsonList() != null) {
            gatewayPortJson.getFxsPortJsonList()
                    .stream()
                    .forEach(fxsPortJson -> gatewayPortList.add(new JGatewayPort(fxsPortJson.getSlt(), fxsPortJson.getPos())));
            Collections.sort(gatewayPortList);
        }
        associationDao.readNativeBySerialNumber(gateway.getSerialNumber())
                .stream()
                .forEach(association -> {
                    // The two existence flags start false and are recomputed below. checked starts
                    // false so the bulk delete, which unboxes it, never sees null.
                    association.setChecked(false);
                    association.setExtensionExists(false);
                    association.setGatewayPortExists(false);
                    associationList.add(association);
                });
        listSize = String.valueOf(associationList.size());
        // Example: an association with extension "201" and slot 1, port 2. If "201" is offered,
        // extensionExists becomes true; if the inventory has slot 1, position 2, that port is
        // flagged, collected here and later removed from the offered ports.
        List associatedGatewayPorts = new ArrayList<>();
        for (JAssociation association : associationList) {
            for (JAsteriskPort asteriskPort : asteriskPortList) {
                if (Objects.equals(association.getExtension(), asteriskPort.getExtension())) {
                    association.setExtensionExists(true);
                    break;
                }
            }
            for (JGatewayPort gatewayPort : gatewayPortList) {
                if (Objects.equals(association.getGatewaySlot(), gatewayPort.getSlot()) && Objects.equals(association.getGatewayPort(), gatewayPort.getPort())) {
                    associatedGatewayPorts.add(gatewayPort);
                    association.setGatewayPortExists(true);
                    break;
                }
            }
        }
        // Ports already tied to an association are no longer offered for new pairs.
        gatewayPortList.removeAll(associatedGatewayPorts);
        // Each in-use extension string is matched to the first offered extension with the same
        // number, and that entry is removed.
        if (hideAssociatedExtensions) {
            List extensionsInUse = new ArrayList<>();
            for (String portInUse : associationDao.readExtensionsInUse()) {
                for (JAsteriskPort asteriskPort : asteriskPortList) {
                    if (Objects.equals(portInUse, asteriskPort.getExtension())) {
                        extensionsInUse.add(asteriskPort);
                        break;
                    }
                }
            }
            asteriskPortList.removeAll(extensionsInUse);
        }
    }

    /**
     * Merges stored FXO rows with the FXO ports in the parsed inventory, matching on slot and
     * position. Stored rows start as NOTPRESENT; a match makes them CONFIGURED when their route
     * number is in tdmRouteJsonMap and ROUTNOTEXIST otherwise. Inventory ports with no row become
     * new unsaved NOTCONFIGURED rows. Statuses are stored as ETypePortStatus ordinals, so the grid
     * compares ordinals too.
     */
    private void loadFxoPortData() {
        fxoPortList.clear();
        fxoPortTempList.clear();
        fxoPortDao.readNativeBySerialNumber(gateway.getSerialNumber())
                .stream()
                .forEach(fxoPort -> {
                    fxoPort.setChecked(false);
                    fxoPort.setStatus(ETypePortStatus.NOTPRESENT.ordinal());
                    fxoPortList.add(fxoPort);
                });
        // Re-reads the inventory each time, so a reload after a save or delete also reflects ports
        // the gateway now reports.
        loadGatewayTelephonebase();
        if (gatewayPortJson != null && gatewayPortJson.getFxoPortJsonList() != null) {
            gatewayPortJson.getFxoPortJsonList().stream().forEach(fxoPortJson -> {
                boolean exist = false;
                for (JFxoPort fxoPort : fxoPortList) {
                    if (Objects.equals(fxoPort.getSlot(), fxoPortJson.getSlt()) && Objects.equals(fxoPort.getPosition(), fxoPortJson.getPos())) {
                        exist = true;
                        if (tdmRouteJsonMap.containsKey(fxoPort.getRoute())) {
                            fxoPort.setStatus(ETypePortStatus.CONFIGURED.ordinal());
                        } else {
                            fxoPort.setStatus(ETypePortStatus.ROUTNOTEXIST.ordinal());
                        }
                        break;
                    }
                }
                // Example: the inventory has slot 2 with positions 1 and 2, and storage holds only
                // position 1 with route 5. If route 5 is in the map, position 1 shows CONFIGURED,
                // and position 2 becomes a new NOTCONFIGURED row with a null id.
                if (!exist) {
                    JFxoPort newFxoPort = new JFxoPort();
                    newFxoPort.setSerialNumber(gateway.getSerialNumber());
                    newFxoPort.setSlot(fxoPortJson.getSlt());
                    newFxoPort.setPosition(fxoPortJson.getPos());
                    // New rows start with DDC rejection off. Their id stays null, so apply calls
                    // create for them and bulk delete skips them.
                    newFxoPort.setDdcRejection(false);
                    newFxoPort.setStatus(ETypePortStatus.NOTCONFIGURED.ordinal());
                    newFxoPort.setChecked(false);
                    fxoPortTempList.add(newFxoPort);
                }
            });
            fxoPortList.addAll(fxoPortTempList);
            Collections.sort(fxoPortList);
            fxoPortListSize = String.valueOf(fxoPortList.size());
        }
    }

    /**
     * Uses the same merge as the FXO loader, but an R2 port is identified by slot alone, so the
     * first stored row with a matching slot takes the inventory entry's status.
     */
    private void loadR2PortData() {
        r2PortList.clear();
        r2PortTempList.clear();
        r2PortDao.readNativeBySerialNumber(gateway.getSerialNumber())
                .stream()
                .forEach(r2Port -> {
                    r2Port.setChecked(false);
                    r2Port.setStatus(ETypePortStatus.NOTPRESENT.ordinal());
                    r2PortList.add(r2Port);
                });
        loadGatewayTelephonebase();
        if (gatewayPortJson != null && gatewayPortJson.getR2PortJsonList() != null) {
            gatewayPortJson.getR2PortJsonList().stream().forEach(r2PortJson -> {
                boolean exist = false;
                for (JR2Port r2Port : r2PortList) {
                    // Only the slot is compared; R2 rows carry no position here.
                    if (Objects.equals(r2Port.getSlot(), r2PortJson.getSlt())) {
                        exist = true;
                        if (tdmRouteJsonMap.containsKey(r2Port.getRoute())) {
                            r2Port.setStatus(ETypePortStatus.CONFIGURED.ordinal());
                        } else {
                            r2Port.setStatus(ETypePortStatus.ROUTNOTEXIST.ordinal());
                        }
                        break;
                    }
                }
                // New R2 rows carry only serial number and slot; route and initial number stay
                // unset until the form is applied.
                if (!exist) {
                    JR2Port newR2Port = new JR2Port();
                    newR2Port.setSerialNumber(gateway.getSerialNumber());
                    newR2Port.setSlot(r2PortJson.getSlt());
                    newR2Port.setDdcRejection(false);
                    newR2Port.setStatus(ETypePortStatus.NOTCONFIGURED.ordinal());
                    newR2Port.setChecked(false);
                    r2PortTempList.add(newR2Port);
                }
            });
            r2PortList.addAll(r2PortTempList);
            Collections.sort(r2PortList);
            r2PortListSize = String.valueOf(r2PortList.size());
        }
    }

    /**
     * Mirrors loadR2PortData for PRI ports: slot-only matching, NOTPRESENT by default, CONFIGURED
     * or ROUTNOTEXIST by route lookup, and unsaved NOTCONFIGURED rows for inventory slots with no
     * stored row.
     */
    private void loadPriPortData() {
        priPortList.clear();
        priPortTempList.clear();
        priPortDao.readNativeBySerialNumber(gateway.getSerialNumber())
                .stream()
                .forEach(priPort -> {
                    priPort.setChecked(false);
                    priPort.setStatus(ETypePortStatus.NOTPRESENT.ordinal());
                    priPortList.add(priPort);
                });
        loadGatewayTelephonebase();
        if (gatewayPortJson != null && gatewayPortJson.getPriPortJsonList() != null) {
            gatewayPortJson.getPriPortJsonList().stream().forEach(priPortJson -> {
                boolean exist = false;
                for (JPriPort priPort : priPortList) {
                    if (Objects.equals(priPort.getSlot(), priPortJson.getSlt())) {
                        exist = true;
                        if (tdmRouteJsonMap.containsKey(priPort.getRoute())) {
                            priPort.setStatus(ETypePortStatus.CONFIGURED.ordinal());
                        } else {
                            priPort.setStatus(ETypePortStatus.ROUTNOTEXIST.ordinal());
                        }
                        break;
                    }
                }
                if (!exist) {
                    JPriPort newPriPort = new JPriPort();
                    newPriPort.setSerialNumber(gateway.getSerialNumber());
                    newPriPort.setSlot(priPortJson.getSlt());
                    newPriPort.setDdcRejection(false);
                    newPriPort.setStatus(ETypePortStatus.NOTCONFIGURED.ordinal());
                    newPriPort.setChecked(false);
                    priPortTempList.add(newPriPort);
                }
            });
            priPortList.addAll(priPortTempList);
            Collections.sort(priPortList);
            priPortListSize = String.valueOf(priPortList.size());
        }
    }

    /**
     * Builds the component tree once. Every form, list choice and grid binds to the field lists or
     * to property models on this page, so handlers change data by mutating those fields and then
     * repaint the enclosing container by Ajax. Edit forms start hidden with a placeholder tag so
     * Ajax can reveal them later.
     */
    private void initComponents() {

        // The header shows the serial number alone, or "name - serial" when a name is set.
        if (JValidate.isNullOrEmpty(gateway.getName())) {
            setAditionalInfo(gateway.getSerialNumber());
        } else {
            setAditionalInfo(gateway.getName() + " - " + gateway.getSerialNumber());
        }

        // Queues the telephone-base push for this gateway, records a user-action alarm naming the
        // signed-in user's email, and redirects to the gateway list. The success message goes on
        // the session so it survives the redirect.
        add(new Link("lnkSaveConfig") {
            @Override
            public void onClick() {
                dynamicPush.createPushTask(gateway.getSerialNumber(), ETypePush.TELEPHONEBASE, null);
                alarmCenter.triggerSoftswitchUserAction("[" + gateway.getSerialNumber() + "] Gateway association applied by user " + JUserSession.get().getClientUser().getEmail());
                getSession().info(getLocalizer().getString("msgSuccessSave", JGatewayAssociation.this));
                setResponsePage(JListGateway.class);
            }
        });

        // Pairing form with three lists: offered extensions, pending pairs and offered gateway
        // ports. Each button moves entries between an offered list and its stored list, then
        // createAssociation rebuilds the pending pairs and the whole form repaints.
        Form frmAssociation = new Form("frmAssociation");
        frmAssociation.setOutputMarkupId(true);
        // The selected list is passed as the model object, and the buttons read
        // asteriskPortListSelected after the submit; the cast satisfies Model's Serializable
        // bound.
        frmAssociation.add(lstAsteriskPorts = new ListMultipleChoice("lstAsteriskPortList", new Model((Serializable) asteriskPortListSelected), asteriskPortList));
        lstAsteriskPorts.setOutputMarkupId(true);
        frmAssociation.add(new AjaxButton("btnAddAsteriskPort") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                // Moves the picked extensions from offered to stored, appended after those already
                // stored; their position decides which gateway port each one pairs with.
                asteriskPortListStored.addAll(asteriskPortListSelected);
                asteriskPortList.removeAll(asteriskPortListSelected);
                createAssociation();
                target.add(frmAssociation);
            }
        });
        frmAssociation.add(new AjaxButton("btnAddAllAsteriskPort") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                // Moves every offered extension into the stored list, after any already stored.
                asteriskPortListStored.addAll(asteriskPortList);
                asteriskPortList.clear();
                createAssociation();
                target.add(frmAssociation);
            }
        });
        frmAssociation.add(new AjaxButton("btnRemAllAsteriskPort") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                // Returns every stored extension to the offered list; the pending pairs then hold
                // only gateway ports.
                asteriskPortList.addAll(asteriskPortListStored);
                asteriskPortListStored.clear();
                createAssociation();
                target.add(frmAssociation);
            }
        });
        frmAssociation.add(new AjaxButton("btnRemAsteriskPort") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                // Returns both halves of each selected pending pair to their offered lists,
                // whichever halves are present.
                for (JAssociationPort association : associationPortListSelected) {
                    if (association.getAsteriskPort() != null) {
                        asteriskPortList.add(association.getAsteriskPort());
                        asteriskPortListStored.remove(association.getAsteriskPort());
                    }
                    if (association.getGatewayPort() != null) {
                        gatewayPortList.add(association.getGatewayPort());
                        gatewayPortListStored.remove(association.getGatewayPort());
                    }
                }
                createAssociation();
                target.add(frmAssociation);
            }
        });
        // Shows the pending pairs built by createAssociation; the selection fills
        // associationPortListSelected for the remove buttons.
        frmAssociation.add(lstAssociationPorts = new ListMultipleChoice("lstAssociationList",
                                                                        new Model((Serializable)
                                                                        associationPortListSelected),
                                                                        associationPortList));
        lstAssociationPorts.setOutputMarkupId(true);
        frmAssociation.add(new AjaxButton("btnAddGatewayPort") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                // Moves the picked gateway ports into the stored list, where they pair by index
                // with the stored extensions.
                gatewayPortListStored.addAll(gatewayPortListSelected);
                gatewayPortList.removeAll(gatewayPortListSelected);
                createAssociation();
                target.add(frmAssociation);
            }
        });
        frmAssociation.add(new AjaxButton("btnAddAllGatewayPort") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                // Moves every offered gateway port into pairing, after any already stored.
                gatewayPortListStored.addAll(gatewayPortList);
                gatewayPortList.clear();
                createAssociation();
                target.add(frmAssociation);
            }
        });
        frmAssociation.add(new AjaxButton("btnRemAllGatewayPort") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                // Returns every stored gateway port to the offered list.
                gatewayPortList.addAll(gatewayPortListStored);
                gatewayPortListStored.clear();
                createAssociation();
                target.add(frmAssociation);
            }
        });
        frmAssociation.add(new AjaxButton("btnRemGatewayPort") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                // Behaves the same as btnRemAsteriskPort: both halves of each selected pair are
                // offered again.
                for (JAssociationPort association : associationPortListSelected) {
                    if (association.getAsteriskPort() != null) {
                        asteriskPortList.add(association.getAsteriskPort());
                        asteriskPortListStored.remove(association.getAsteriskPort());
                    }
                    if (association.getGatewayPort() != null) {
                        gatewayPortList.add(association.getGatewayPort());
                        gatewayPortListStored.remove(association.getGatewayPort());
                    }
                }
                createAssociation();
                target.add(frmAssociation);
            }
        });
        frmAssociation.add(lstGatewayPorts = new ListMultipleChoice("lstGatewayPortList",
                                                                    new Model((Serializable)
                                                                                   gatewayPortListSelected),
                                                                    gatewayPortList));
        lstGatewayPorts.setOutputMarkupId(true);
        // Persists each complete pending pair as a new association with default limits, skipping
        // rows that lack either half, then reloads the section. Example: three stored extensions
        // and two stored ports give the rows (e1,g1), (e2,g2) and (e3,-). Two associations are
        // created, and e3 is offered again after the reload unless it is reported as in use.
        frmAssociation.add(new AjaxButton("btnAddAssociation") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                int countAssociation = 0;
                for (JAssociationPort associationPort : associationPortList) {
                    if (associationPort.getAsteriskPort() != null && associationPort.getGatewayPort() != null) {
                        JAssociation association = new JAssociation();
                        association.setSerialNumber(gateway.getSerialNumber());
                        association.setGatewaySlot(associationPort.getGatewayPort().getSlot());
                        association.setGatewayPort(associationPort.getGatewayPort().getPort());
                        association.setExtension(associationPort.getAsteriskPort().getExtension());
                        association.setSecret(associationPort.getAsteriskPort().getSecret());
                        // A null or empty caller id is stored as an empty string.
                        association.setCallerid(
                            JValidate.isNullOrEmpty(associationPort.getAsteriskPort().getCallerid())
                            ? "" :
                            associationPort.getAsteriskPort().getCallerid());

                        // Defaults: one line each for outbound traffic and new connections,
                        // registry time 900 and ringing priority 1. The config form later allows 1
                        // to 4 lines and 60 to 3600 for registry time.
                        association.setOutboundTrafficMaxLines(1);
                        association.setNewConnectionMaxLines(1);
                        association.setRegistryTime(900);
                        association.setRingingPriority(1);
                        association.setExtensionExists(false);
                        association.setGatewayPortExists(false);
                        associationDao.create(association);
                        countAssociation++;
                    }
                }
                associationPortList.clear();
                loadFxsPortData();
                // Zero created rows gives an error message, one row the singular message and more
                // the plural one. The count replaces the {countAssociation} placeholder.
                switch (countAssociation) {
                    case 0:
                        error(getLocalizer().getString("msgErrorAssociationCreated", JGatewayAssociation.this));
                        break;
                    case 1:
                        info(getLocalizer().getString("msgSuccessAssociationCreated", JGatewayAssociation.this).replace("{countAssociation}", String.valueOf(countAssociation)));
                        break;
                    default:
                        info(getLocalizer().getString("msgSuccessAssociationsCreated", JGatewayAssociation.this).replace("{countAssociation}", String.valueOf(countAssociation)));
                        break;
                }
                // The feedback panel is repainted along with the form and grid, so the message
                // appears without a full page load.
                target.add(frmAssociation, ctnAssociationList, getFeedback());
            }
        });
        add(frmAssociation);

        // Edit form for one stored association, hidden until a grid row's lnkEdit fills
        // associationPojoEdit and shows it.
        frmAssociationConfig = new Form("frmAssociationConfig");
        frmAssociationConfig.setOutputMarkupPlaceholderTag(true);
        frmAssociationConfig.setOutputMarkupId(true);
        frmAssociationConfig.setVisible(false);
        // Extension and gateway port are shown read-only; only registration and line limits can
        // change.
        frmAssociationConfig.add(new TextField("txtExtension", new PropertyModel(this, "associationPojoEdit.extension")).setEnabled(false));
        frmAssociationConfig.add(new TextField("txtGatewayPort", new PropertyModel(this, "port")).setEnabled(false));

        TextField txtRegistryTime = new TextField("txtRegistryTime", new PropertyModel(this, "associationPojoEdit.registryTime"), Integer.class);
        txtRegistryTime.setOutputMarkupId(true);
        // An entered registry time must lie between 60 and 3600; it is required only while
        // chkRegistry is on.
        txtRegistryTime.add(new RangeValidator(60, 3600));
        frmAssociationConfig.add(txtRegistryTime);

        // Toggling registration enables and requires the time field to match, then repaints that
        // field.
        frmAssociationConfig.add(new AjaxCheckBox("chkRegistry", new PropertyModel(this, "registry")) {
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                txtRegistryTime.setEnabled(registry);
                txtRegistryTime.setRequired(registry);
                target.add(txtRegistryTime);
            }
        });
        // Both line limits are required and bounded to 1 through 4.
        frmAssociationConfig.add(new TextField("txtOutboundTrafficMaxLines", new PropertyModel(this, "associationPojoEdit.outboundTrafficMaxLines"), Integer.class)
                .setRequired(true)
                .add(new RangeValidator(1, 4)));
        frmAssociationConfig.add(new TextField("txtNewConnectionMaxLines", new PropertyModel(this, "associationPojoEdit.newConnectionMaxLines"), Integer.class)
                .setRequired(true)
                .add(new RangeValidator(1, 4)));
        frmAssociationConfig.add(new AjaxSubmitLink("btnAssociationConfigApply") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // Example: editing a row with registry time 900 and unticking the box stores 0,
                // which the next edit reads back as registration off.
                if (!registry) {
                    associationPojoEdit.setRegistryTime(0);
                }
                // The existence flags are reset before the update; the reload that follows
                // recomputes them from the current extensions and inventory.
                associationPojoEdit.setExtensionExists(false);
                associationPojoEdit.setGatewayPortExists(false);
                associationDao.update(associationPojoEdit);
                // The reload rebuilds associationList and its flags and also drops pending pairs,
                // which is why the pairing form is repainted with the grid.
                loadFxsPortData();
                frmAssociationConfig.setVisible(false);
                target.add(frmAssociation, ctnAssociationList, frmAssociationConfig);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }

        });
        frmAssociationConfig.add(new AjaxLink("lnkCancel") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                // Cancel hides the form without calling the DAO.
                frmAssociationConfig.setVisible(false);
                target.add(frmAssociationConfig);
            }

        });
        add(frmAssociationConfig);

        // Deletes every checked association in one DAO call and reloads only when something was
        // checked. The select-all flag is cleared, and an open edit form is hidden because its row
        // may be gone.
        add(new AjaxLink("lnkDeleteAll") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                List idList = new ArrayList<>();
                for (JAssociation association : associationList) {
                    if (association.getChecked()) {
                        idList.add(association.getId());
                    }
                }
                if (!idList.isEmpty()) {
                    associationDao.deleteByIdIn(idList);
                    loadFxsPortData();
                }
                allSelected = false;
                if (frmAssociationConfig.isVisible()) {
                    frmAssociationConfig.setVisible(false);
                    target.add(frmAssociationConfig);
                }
                target.add(frmAssociation, ctnAssociationList);
            }
        });

        // This container is repainted as a unit whenever the association list changes.
        ctnAssociationList = new WebMarkupContainer("ctnAssociationList");
        ctnAssociationList.setOutputMarkupId(true);
        // Sets every association's checked flag to the select-all value; a row whose flag is null
        // is left alone.
        ctnAssociationList.add(new AjaxCheckBox("chkAll", new PropertyModel(this, "allSelected")) {
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                for (JAssociation association : associationList) {
                    if (association.getChecked() != null) {
                        association.setChecked(allSelected);
                    }
                }
                target.add(ctnAssociationList);
            }
        });
        // The provider wraps associationList itself, so reloads that clear and refill it show up
        // on the next repaint.
        ctnAssociationList.add(new DataView("grdAssociationList", new ListDataProvider(associationList)) {
            @Override
            protected void populateItem(final Item item) {
                final JAssociation association = (JAssociation) item.getModelObject();
                // The empty Ajax update still pushes each tick into the row's checked property at
                // once, which the bulk delete then reads.
                item.add(new AjaxCheckBox("chkAssociation", new PropertyModel(association, "checked")) {
                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                        // Intentionally left empty
                    }
                });
                item.add(new Label("lblExtension", association.getExtension()));
                // Slot and port are zero-padded to two digits, so slot 1, port 3 shows "01 : 03".
                item.add(new Label("lblGatewayPort", String.format("%02d", association.getGatewaySlot()) + " : " + String.format("%02d", association.getGatewayPort())));
                // The status text comes from the two existence flags; a missing extension, a
                // missing port or both also give the row the alert-line class.
                if (!association.getExtensionExists() && !association.getGatewayPortExists()) {
                    item.add(new Label("lblStatus", getLocalizer().getString("lblStatusInexistExtensionAndGatewayPort", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else if (!association.getExtensionExists() && association.getGatewayPortExists()) {
                    item.add(new Label("lblStatus", getLocalizer().getString("lblStatusInexistExtension", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else if (association.getExtensionExists() && !association.getGatewayPortExists()) {
                    item.add(new Label("lblStatus", getLocalizer().getString("lblStatusInexistGatewayPort", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else {
                    item.add(new Label("lblStatus", getLocalizer().getString("lblStatusAssociationOk", JGatewayAssociation.this)));
                }
                item.add(new AjaxLink("lnkEdit") {
                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Points the config form at this row and derives registry from the stored
                        // time: null or 0 means off, while 900 means on. The time field's enabled
                        // and required state is set to match before the form is shown.
                        associationPojoEdit = association;
                        port = String.format("%02d", associationPojoEdit.getGatewaySlot()) + " : " + String.format("%02d", associationPojoEdit.getGatewayPort());
                        registry = (associationPojoEdit.getRegistryTime() != null) && associationPojoEdit.getRegistryTime() != 0;
                        txtRegistryTime.setEnabled(registry);
                        txtRegistryTime.setRequired(registry);
                        frmAssociationConfig.setVisible(true);
                        target.add(frmAssociationConfig);
                    }
                });
            }
        });
        // Reads listSize through a property model, so the count follows each reload.
        ctnAssociationList.add(new Label("listSize", new PropertyModel(this, "listSize")));
        add(ctnAssociationList);

        // FXO edit form, hidden until a row's lnkEdit fills fxoPortPojoEdit.
        frmFxoPort = new Form("frmFxoPort");
        frmFxoPort.setOutputMarkupPlaceholderTag(true);
        frmFxoPort.setOutputMarkupId(true);
        frmFxoPort.setVisible(false);
        frmFxoPort.add(new TextField("txtFxoPortName", new PropertyModel(this, "fxoPortName")).setEnabled(false));
        // Offers the parsed TDM routes; the chosen entry lands in selectedFxoPortTdmRoute and a
        // choice is required.
        frmFxoPort.add(ddcFxoPortTdmRoute = new DropDownChoice<>("ddcFxoPortTdmRoute", new PropertyModel(this, "selectedFxoPortTdmRoute"), tdmRouteJsonList));
        ddcFxoPortTdmRoute.setRequired(true);
        // Individual number is required and must be 1 to 9999; the public number is optional and
        // at most 15 characters.
        frmFxoPort.add(new TextField("txtFxoPortIndividualNumber", new PropertyModel(this, "fxoPortPojoEdit.individualNumber"), Integer.class)
                .setRequired(true)
                .add(new RangeValidator(1, 9999)));
        frmFxoPort.add(new CheckBox("chkFxoPortDdcRejection", new PropertyModel(this, "fxoPortPojoEdit.ddcRejection")));
        frmFxoPort.add(new TextField("txtFxoPortPublicNumber", new PropertyModel(this, "fxoPortPojoEdit.publicNumber"))
                .add(StringValidator.maximumLength(15)));
        frmFxoPort.add(new AjaxSubmitLink("btnFxoPortApply") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // Copies the chosen route's number onto the row, creates the row when it has no id
                // and updates it otherwise. The list is then reloaded so the status is recomputed
                // against the inventory and the routes.
                if (selectedFxoPortTdmRoute != null) {
                    fxoPortPojoEdit.setRoute(selectedFxoPortTdmRoute.getNum());
                } else {
                    fxoPortPojoEdit.setRoute(null);
                }
                if (fxoPortPojoEdit != null) {
                    if (fxoPortPojoEdit.getId() == null) {
                        fxoPortDao.create(fxoPortPojoEdit);
                    } else {
                        fxoPortDao.update(fxoPortPojoEdit);
                    }
                }
                frmFxoPort.setVisible(false);
                loadFxoPortData();
                target.add(frmFxoPort, ctnFxoPortList);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });
        frmFxoPort.add(new AjaxLink("lnkCancel") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                frmFxoPort.setVisible(false);
                target.add(frmFxoPort);
            }
        });
        add(frmFxoPort);

        // Deletes checked FXO rows that have an id; unsaved inventory rows are skipped because
        // they have no stored record.
        add(new AjaxLink("lnkFxoPortDeleteAll") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                List idList = new ArrayList<>();
                for (JFxoPort fxoPort : fxoPortList) {
                    if (fxoPort.getChecked() && fxoPort.getId() != null) {
                        idList.add(fxoPort.getId());
                    }
                }
                if (!idList.isEmpty()) {
                    fxoPortDao.deleteByIdIn(idList);
                    loadFxoPortData();
                }
                allFxoPortSelected = false;
                // Hides the edit form, which the shared repaint below renders as its placeholder.
                if (frmFxoPort.isVisible()) {
                    frmFxoPort.setVisible(false);
                }
                target.add(frmFxoPort, ctnFxoPortList);
            }
        });

        ctnFxoPortList = new WebMarkupContainer("ctnFxoPortList");
        ctnFxoPortList.setOutputMarkupId(true);
        // Select-all for the FXO grid; after a load every row's flag is non-null, so all of them
        // follow it.
        ctnFxoPortList.add(new AjaxCheckBox("chkFxoPortAll", new PropertyModel(this, "allFxoPortSelected")) {
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                for (JFxoPort fxoPort : fxoPortList) {
                    if (fxoPort.getChecked() != null) {
                        fxoPort.setChecked(allFxoPortSelected);
                    }
                }
                target.add(ctnFxoPortList);
            }
        });
        ctnFxoPortList.add(new DataView("grdFxoPortList", new ListDataProvider(fxoPortList)) {
            @Override
            protected void populateItem(final Item item) {
                final JFxoPort fxoPort = (JFxoPort) item.getModelObject();
                item.add(new AjaxCheckBox("chkFxoPort", new PropertyModel(fxoPort, "checked")) {
                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                        // Intentionally left empty
                    }
                });
                item.add(new Label("lblFxoPortName", String.format("%02d", fxoPort.getSlot()) + " : " + String.format("%02d", fxoPort.getPosition())));
                item.add(new Label("lblFxoPortIndividualNumber", fxoPort.getIndividualNumber()));
                // Shows the route's name when its number is known, and the raw route number
                // otherwise.
                item.add(new Label("lblFxoPortRoute", tdmRouteJsonMap.containsKey(fxoPort.getRoute()) ? tdmRouteJsonMap.get(fxoPort.getRoute()) : fxoPort.getRoute()));
                // Status is compared by ETypePortStatus ordinal; every status except CONFIGURED
                // gets the alert-line class.
                if (fxoPort.getStatus() == ETypePortStatus.NOTPRESENT.ordinal()) {
                    item.add(new Label("lblFxoPortStatus", getLocalizer().getString("lblFxoPortStatusNotPresent", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else if (fxoPort.getStatus() == ETypePortStatus.ROUTNOTEXIST.ordinal()) {
                    item.add(new Label("lblFxoPortStatus", getLocalizer().getString("lblFxoPortStatusRoutNotExist", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else if (fxoPort.getStatus() == ETypePortStatus.NOTCONFIGURED.ordinal()) {
                    item.add(new Label("lblFxoPortStatus", getLocalizer().getString("lblFxoPortStatusNotConfigured", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else {
                    item.add(new Label("lblFxoPortStatus", getLocalizer().getString("lblFxoPortStatusConfigured", JGatewayAssociation.this)));
                }
                item.add(new AjaxLink("lnkEdit") {
                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Fills the form from this row: the title from slot and position, and the
                        // drop-down set to the route whose number matches the row's route. The
                        // field is cleared first, so a row with an unknown route opens with
                        // nothing chosen and apply needs the user to pick one.
                        fxoPortPojoEdit = fxoPort;
                        fxoPortName = String.format("%02d", fxoPortPojoEdit.getSlot()) + " : " + String.format("%02d", fxoPortPojoEdit.getPosition());
                        selectedFxoPortTdmRoute = null;
                        for (JTdmRouteJson tdmRouteJson : tdmRouteJsonList) {
                            if (Objects.equals(fxoPort.getRoute(), tdmRouteJson.getNum())) {
                                ddcFxoPortTdmRoute.setModelObject(tdmRouteJson);
                            }
                        }
                        frmFxoPort.setVisible(true);
                        target.add(frmFxoPort);
                    }
                });
            }
        });
        // FXO row count, read through a property model.
        ctnFxoPortList.add(new Label("fxoPortListSize", new PropertyModel(this, "fxoPortListSize")));
        add(ctnFxoPortList);

        // R2 edit form, like the FXO form but keyed by slot only, with a required initial number
        // of 1 to 9999 and a public number of up to 127 characters.
        frmR2Port = new Form("frmR2Port");
        frmR2Port.setOutputMarkupPlaceholderTag(true);
        frmR2Port.setOutputMarkupId(true);
        frmR2Port.setVisible(false);
        frmR2Port.add(new TextField("txtR2PortName", new PropertyModel(this, "r2PortName")).setEnabled(false));
        frmR2Port.add(ddcR2PortTdmRoute = new DropDownChoice<>("ddcR2PortTdmRoute", new PropertyModel(this, "selectedR2PortTdmRoute"), tdmRouteJsonList));
        ddcR2PortTdmRoute.setRequired(true);
        frmR2Port.add(new TextField("txtR2PortInitialNumber", new PropertyModel(this, "r2PortPojoEdit.initialNumber"), Integer.class)
                .setRequired(true)
                .add(new RangeValidator(1, 9999)));
        frmR2Port.add(new CheckBox("chkR2PortDdcRejection", new PropertyModel(this, "r2PortPojoEdit.ddcRejection")));
        frmR2Port.add(new TextField("txtR2PortPublicNumber", new PropertyModel(this, "r2PortPojoEdit.publicNumber"))
                .add(StringValidator.maximumLength(127)));
        // Follows the FXO apply flow: copy the chosen route number, create or update by id, hide
        // the form and reload the R2 list.
        frmR2Port.add(new AjaxSubmitLink("btnR2PortApply") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                if (selectedR2PortTdmRoute != null) {
                    r2PortPojoEdit.setRoute(selectedR2PortTdmRoute.getNum());
                } else {
                    r2PortPojoEdit.setRoute(null);
                }
                if (r2PortPojoEdit != null) {
                    if (r2PortPojoEdit.getId() == null) {
                        r2PortDao.create(r2PortPojoEdit);
                    } else {
                        r2PortDao.update(r2PortPojoEdit);
                    }
                }
                frmR2Port.setVisible(false);
                loadR2PortData();
                target.add(frmR2Port, ctnR2PortList);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });
        frmR2Port.add(new AjaxLink("lnkCancel") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                frmR2Port.setVisible(false);
                target.add(frmR2Port);
            }
        });
        add(frmR2Port);

        // Bulk delete of checked, stored R2 rows, mirroring the FXO version.
        add(new AjaxLink("lnkR2PortDeleteAll") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                List idList = new ArrayList<>();
                for (JR2Port r2Port : r2PortList) {
                    if (r2Port.getChecked() && r2Port.getId() != null) {
                        idList.add(r2Port.getId());
                    }
                }
                if (!idList.isEmpty()) {
                    r2PortDao.deleteByIdIn(idList);
                    loadR2PortData();
                }
                allR2PortSelected = false;
                if (frmR2Port.isVisible()) {
                    frmR2Port.setVisible(false);
                }
                target.add(frmR2Port, ctnR2PortList);
            }
        });

        ctnR2PortList = new WebMarkupContainer("ctnR2PortList");
        ctnR2PortList.setOutputMarkupId(true);
        // Select-all for the R2 grid, applied to every row with a non-null flag.
        ctnR2PortList.add(new AjaxCheckBox("chkR2PortAll", new PropertyModel(this, "allR2PortSelected")) {
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                for (JR2Port r2Port : r2PortList) {
                    if (r2Port.getChecked() != null) {
                        r2Port.setChecked(allR2PortSelected);
                    }
                }
                target.add(ctnR2PortList);
            }
        });
        ctnR2PortList.add(new DataView("grdR2PortList", new ListDataProvider(r2PortList)) {
            @Override
            protected void populateItem(final Item item) {
                final JR2Port r2Port = (JR2Port) item.getModelObject();
                item.add(new AjaxCheckBox("chkR2Port", new PropertyModel(r2Port, "checked")) {
                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                        // Intentionally left empty
                    }
                });
                // R2 rows are named by zero-padded slot only, so slot 3 shows "03".
                item.add(new Label("lblR2PortName", String.format("%02d", r2Port.getSlot())));
                item.add(new Label("lblR2PortInitialNumber", r2Port.getInitialNumber()));
                // Route name when the number is known, else the raw number.
                item.add(new Label("lblR2PortRoute", tdmRouteJsonMap.containsKey(r2Port.getRoute()) ? tdmRouteJsonMap.get(r2Port.getRoute()) : r2Port.getRoute()));
                if (r2Port.getStatus() == ETypePortStatus.NOTPRESENT.ordinal()) {
                    item.add(new Label("lblR2PortStatus", getLocalizer().getString("lblR2PortStatusNotPresent", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else if (r2Port.getStatus() == ETypePortStatus.ROUTNOTEXIST.ordinal()) {
                    item.add(new Label("lblR2PortStatus", getLocalizer().getString("lblR2PortStatusRoutNotExist", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else if (r2Port.getStatus() == ETypePortStatus.NOTCONFIGURED.ordinal()) {
                    item.add(new Label("lblR2PortStatus", getLocalizer().getString("lblR2PortStatusNotConfigured", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else {
                    item.add(new Label("lblR2PortStatus", getLocalizer().getString("lblR2PortStatusConfigured", JGatewayAssociation.this)));
                }
                item.add(new AjaxLink("lnkEdit") {
                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Opens the R2 form for this row, preselecting the route whose number
                        // matches the row's route.
                        r2PortPojoEdit = r2Port;
                        r2PortName = String.format("%02d", r2PortPojoEdit.getSlot());
                        selectedR2PortTdmRoute = null;
                        for (JTdmRouteJson tdmRouteJson : tdmRouteJsonList) {
                            if (Objects.equals(r2Port.getRoute(), tdmRouteJson.getNum())) {
                                ddcR2PortTdmRoute.setModelObject(tdmRouteJson);
                            }
                        }
                        frmR2Port.setVisible(true);
                        target.add(frmR2Port);
                    }
                });
            }
        });
        ctnR2PortList.add(new Label("r2PortListSize", new PropertyModel(this, "r2PortListSize")));
        add(ctnR2PortList);

        // PRI edit form, the same field for field as the R2 form.
        frmPriPort = new Form("frmPriPort");
        frmPriPort.setOutputMarkupPlaceholderTag(true);
        frmPriPort.setOutputMarkupId(true);
        frmPriPort.setVisible(false);
        frmPriPort.add(new TextField("txtPriPortName", new PropertyModel(this, "priPortName")).setEnabled(false));
        frmPriPort.add(ddcPriPortTdmRoute = new DropDownChoice<>("ddcPriPortTdmRoute", new PropertyModel(this, "selectedPriPortTdmRoute"), tdmRouteJsonList));
        ddcPriPortTdmRoute.setRequired(true);
        frmPriPort.add(new TextField("txtPriPortInitialNumber", new PropertyModel(this, "priPortPojoEdit.initialNumber"), Integer.class)
                .setRequired(true)
                .add(new RangeValidator(1, 9999)));
        frmPriPort.add(new CheckBox("chkPriPortDdcRejection", new PropertyModel(this, "priPortPojoEdit.ddcRejection")));
        frmPriPort.add(new TextField("txtPriPortPublicNumber", new PropertyModel(this, "priPortPojoEdit.publicNumber"))
                .add(StringValidator.maximumLength(127)));
        // Applies like the other port forms and reloads only the PRI list.
        frmPriPort.add(new AjaxSubmitLink("btnPriPortApply") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                if (selectedPriPortTdmRoute != null) {
                    priPortPojoEdit.setRoute(selectedPriPortTdmRoute.getNum());
                } else {
                    priPortPojoEdit.setRoute(null);
                }
                if (priPortPojoEdit != null) {
                    if (priPortPojoEdit.getId() == null) {
                        priPortDao.create(priPortPojoEdit);
                    } else {
                        priPortDao.update(priPortPojoEdit);
                    }
                }
                frmPriPort.setVisible(false);
                loadPriPortData();
                target.add(frmPriPort, ctnPriPortList);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });
        frmPriPort.add(new AjaxLink("lnkCancel") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                frmPriPort.setVisible(false);
                target.add(frmPriPort);
            }
        });
        add(frmPriPort);

        // Deletes checked PRI rows that have an id, then reloads the PRI list.
        add(new AjaxLink("lnkPriPortDeleteAll") {
            @Override
            public void onClick(AjaxRequestTarget target) {
                List idList = new ArrayList<>();
                for (JPriPort priPort : priPortList) {
                    if (priPort.getChecked() && priPort.getId() != null) {
                        idList.add(priPort.getId());
                    }
                }
                if (!idList.isEmpty()) {
                    priPortDao.deleteByIdIn(idList);
                    loadPriPortData();
                }
                allPriPortSelected = false;
                if (frmPriPort.isVisible()) {
                    frmPriPort.setVisible(false);
                }
                target.add(frmPriPort, ctnPriPortList);
            }
        });

        ctnPriPortList = new WebMarkupContainer("ctnPriPortList");
        ctnPriPortList.setOutputMarkupId(true);
        // Select-all for the PRI grid.
        ctnPriPortList.add(new AjaxCheckBox("chkPriPortAll", new PropertyModel(this, "allPriPortSelected")) {
            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                for (JPriPort priPort : priPortList) {
                    if (priPort.getChecked() != null) {
                        priPort.setChecked(allPriPortSelected);
                    }
                }
                target.add(ctnPriPortList);
            }
        });
        ctnPriPortList.add(new DataView("grdPriPortList", new ListDataProvider(priPortList)) {
            @Override
            protected void populateItem(final Item item) {
                final JPriPort priPort = (JPriPort) item.getModelObject();
                item.add(new AjaxCheckBox("chkPriPort", new PropertyModel(priPort, "checked")) {
                    @Override
                    protected void onUpdate(AjaxRequestTarget target) {
                        // Intentionally left empty
                    }
                });
                item.add(new Label("lblPriPortName", String.format("%02d", priPort.getSlot())));
                item.add(new Label("lblPriPortInitialNumber", priPort.getInitialNumber()));
                // Route name when the number is known, else the raw number, as in the other grids.
                item.add(new Label("lblPriPortRoute", tdmRouteJsonMap.containsKey(priPort.getRoute()) ? tdmRouteJsonMap.get(priPort.getRoute()) : priPort.getRoute()));
                if (priPort.getStatus() == ETypePortStatus.NOTPRESENT.ordinal()) {
                    item.add(new Label("lblPriPortStatus", getLocalizer().getString("lblPriPortStatusNotPresent", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else if (priPort.getStatus() == ETypePortStatus.ROUTNOTEXIST.ordinal()) {
                    item.add(new Label("lblPriPortStatus", getLocalizer().getString("lblPriPortStatusRoutNotExist", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else if (priPort.getStatus() == ETypePortStatus.NOTCONFIGURED.ordinal()) {
                    item.add(new Label("lblPriPortStatus", getLocalizer().getString("lblPriPortStatusNotConfigured", JGatewayAssociation.this))).add(new AttributeModifier("class", "alert-line"));
                } else {
                    item.add(new Label("lblPriPortStatus", getLocalizer().getString("lblPriPortStatusConfigured", JGatewayAssociation.this)));
                }
                item.add(new AjaxLink("lnkEdit") {
                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Targets the PRI form at this row and preselects its route by number.
                        priPortPojoEdit = priPort;
                        priPortName = String.format("%02d", priPortPojoEdit.getSlot());
                        selectedPriPortTdmRoute = null;
                        for (JTdmRouteJson tdmRouteJson : tdmRouteJsonList) {
                            if (Objects.equals(priPort.getRoute(), tdmRouteJson.getNum())) {
                                ddcPriPortTdmRoute.setModelObject(tdmRouteJson);
                            }
                        }
                        frmPriPort.setVisible(true);
                        target.add(frmPriPort);
                    }
                });
            }
        });
        ctnPriPortList.add(new Label("priPortListSize", new PropertyModel(this, "priPortListSize")));
        add(ctnPriPortList);

        // Leaves without queuing a push; rows already saved stay stored.
        add(new Link("lnkReturn") {
            @Override
            public void onClick() {
                setResponsePage(JListGateway.class);
            }
        });

    }

    /**
     * Rebuilds the pending pairs by index: row i takes the i-th stored extension and the i-th
     * stored gateway port, and either half stays empty past the end of its list. Example: stored
     * extensions [201, 202, 203] and ports [01:01, 01:02] give three rows, the last holding only
     * 203. It also re-sorts the offered lists, since the remove buttons append returned entries at
     * their ends.
     */
    private void createAssociation() {
        int maxSize = 0;
        if (gatewayPortListStored.size() > asteriskPortListStored.size()) {
            maxSize = gatewayPortListStored.size();
        } else {
            maxSize = asteriskPortListStored.size();
        }
        associationPortList.clear();
        for (int i = 0; i < maxSize; i++) {
            JAssociationPort association = new JAssociationPort();
            if (i < asteriskPortListStored.size()) {
                association.setAsteriskPort(asteriskPortListStored.get(i));
            }
            if (i < gatewayPortListStored.size()) {
                association.setGatewayPort(gatewayPortListStored.get(i));
            }
            associationPortList.add(association);
        }
        Collections.sort(asteriskPortList);
        Collections.sort(gatewayPortList);
    }

}
