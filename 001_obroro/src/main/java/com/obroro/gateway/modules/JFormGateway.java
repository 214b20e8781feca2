/*
 * Builds a Wicket page that loads one gateway's JSON configuration, lets a user edit it section by
 * section, and saves it back to the entity. The constructor fills localized choice lists, where
 * each label's position is the integer code kept in the JSON, and then builds every component
 * against gatewayJson, whose missing sections validateNullObjects fills with empty defaults. The
 * list sections share one pattern: New or Edit puts a fresh object or a clone into a page field
 * bound to a hidden sub-form, that sub-form's Apply writes the object back into the list by index,
 * and Cancel just hides the form. Dropdown codes, syslog switches and several blank-string
 * defaults reach the JSON only when btnSaveConfig submits. That handler then serializes
 * gatewayJson into the entity, updates it through the DAO, creates a push task, records a user
 * action and returns to the gateway list page.
 */
package com.obroro.gateway.modules;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obroro.commons.validate.JValidate;
import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.gateway.database.enumerator.ETypePush;
import com.obroro.gateway.database.json.JAccessJson;
import com.obroro.gateway.database.json.JAlarmsJson;
import com.obroro.gateway.database.json.JCcrJson;
import com.obroro.gateway.database.json.JCodecOfferJson;
import com.obroro.gateway.database.json.JCodecOrderJson;
import com.obroro.gateway.database.json.JDialTableJson;
import com.obroro.gateway.database.json.JDidccrJson;
import com.obroro.gateway.database.json.JGatewayJson;
import com.obroro.gateway.database.json.JIpRouteJson;
import com.obroro.gateway.database.json.JPlanumJson;
import com.obroro.gateway.database.json.JPortJson;
import com.obroro.gateway.database.json.JSipJson;
import com.obroro.gateway.database.json.JSipServerJson;
import com.obroro.gateway.database.json.JSlotJson;
import com.obroro.gateway.database.json.JSurvAnswJson;
import com.obroro.gateway.database.json.JSysJson;
import com.obroro.gateway.database.json.JTdmRouteJson;
import com.obroro.gateway.database.json.JTimersJson;
import com.obroro.gateway.database.model.dao.IGatewayDatabaseDao;
import com.obroro.gateway.database.model.entity.JGatewayDatabase;
import com.obroro.gateway.dynamicpush.IDynamicPush;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.page.JPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import javax.ejb.EJB;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.form.AjaxFormComponentUpdatingBehavior;
import org.apache.wicket.ajax.markup.html.AjaxLink;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.ajax.markup.html.form.AjaxCheckBox;
import org.apache.wicket.ajax.markup.html.form.AjaxSubmitLink;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.CheckBox;
import org.apache.wicket.markup.html.form.DropDownChoice;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.IChoiceRenderer;
import org.apache.wicket.markup.html.form.ListMultipleChoice;
import org.apache.wicket.markup.html.form.PasswordTextField;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.PatternValidator;
import org.apache.wicket.validation.validator.RangeValidator;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Most editing state is bound through PropertyModel path strings such as "sysAccessPojoEdit.NAME"
 * or "gatewayJson.sysJson.accessJsonList", which are resolved by reflection at render and submit
 * time. Renaming a field or a JSON property therefore breaks the binding when the page runs, not
 * when it compiles. Staged selections, copies and flags are fields rather than locals because the
 * page instance has to keep them between Ajax requests.
 */
public final class JFormGateway extends JPage {

    /**
     * Container-injected DAO. Only the save handler uses it, to write the entity after its content
     * has been replaced with the serialized configuration.
     */
    @EJB(name = "gateway-database/JGatewayDatabaseDao")
    private IGatewayDatabaseDao gatewayDao;

    /**
     * Injected push service. After the update call returns, the save handler asks it for a
     * DATABASE push task keyed by the gateway's serial number.
     */
    @EJB(name = "gateway-dynamic-push/JDynamicPush")
    private IDynamicPush dynamicPush;

    /**
     * Injected alarm center. The save handler records through it which session user applied a
     * configuration to which serial number.
     */
    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;

    /**
     * Entity passed to the constructor. Its name, serial number, version and numeric id feed the
     * title and the read-only fields. Its content string is both the source parsed at build time
     * and the target rewritten on save.
     */
    private final JGatewayDatabase gateway;
    /**
     * Parsed configuration that every section edits. Components bound by a path string on this
     * page re-read it at each render. Components built from getSysJson(), getAlarmsJson() or
     * getTimersJson() keep the section object that existed when they were created, so replacing a
     * section object after binding would leave them editing the old one.
     */
    private JGatewayJson gatewayJson;

    private final String IP_REG_EXP = "^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$";

    /** SYS **/
    private DropDownChoice ddcSysIcmpStat;
    private DropDownChoice ddcSysTonalPerfil;
    private DropDownChoice ddcSysIdioma;

    /**
     * Localized labels for three system dropdowns. A label's position in its list is the code
     * stored in the JSON. Setup selects the label at the stored code, and save reads the
     * dropdown's model value, which Wicket's default choice renderer reports as the selected
     * index.
     */
    private List<String> sysIcmpStatList;
    private List<String> sysTonalPerfilList;
    private List<String> sysIdiomaList;

    /**
     * Labels chosen in the system dropdowns. They become list positions again only when the whole
     * configuration is saved.
     */
    private String selectedSysIcmpStat;
    private String selectedSysTonalPerfil;
    private String selectedSysIdioma;
    private Integer sysGmt;

    // Access
    private WebMarkupContainer ctnSysAccessList;
    /**
     * Hidden sub-form for one access row. The New link or a row's Edit link shows it, and it edits
     * sysAccessPojoEdit, never the list row itself.
     */
    private Form frmSysAccess;
    /**
     * Kept as a field because the Apply and clear handlers show or hide it as the row count
     * crosses SYSACCESSMAXROWS.
     */
    private AjaxLink lnkSysAccessNew;

    /**
     * Row under edit: either a clone of an existing access entry or a fresh object from the New
     * link. The sub-form binds to it by path from this page, so assigning a new object here
     * rebinds every field of the form.
     */
    private JAccessJson sysAccessPojoEdit;

    /**
     * One-based number shown in the sub-form's read-only field. Both New and Edit set it to
     * selectedItemSysAccess + 1.
     */
    private int selectedItemSysAccessNum;
    /**
     * Zero-based list position that Apply writes to. A value equal to the list size, as set by the
     * New link, means the row is appended.
     */
    private int selectedItemSysAccess;

    /**
     * Row cap for the access list. Once the list holds 10 entries the New link is hidden, so no
     * further row can be started.
     */
    private final int SYSACCESSMAXROWS = 10;

    // IP Route
    private WebMarkupContainer ctnSysIpRouteList;
    private Form frmSysIpRoute;

    /**
     * Copy of the IP route row being edited. Apply writes it over the original at
     * selectedItemSysIpRoute.
     */
    private JIpRouteJson sysIpRoutePojoEdit;

    /**
     * Index of the IP route row being edited. It is taken only from a clicked row, because routes
     * here are overwritten in place and never appended.
     */
    private int selectedItemSysIpRoute;

    // SurvAnsw
    private WebMarkupContainer ctnSysSurvAnswList;
    private Form frmSysSurvAnsw;
    private AjaxLink lnkSysSurvAnswNew;

    /**
     * Copy of the SurvAnsw row being edited, or a new object when the New link opened the form.
     */
    private JSurvAnswJson sysSurvAnswPojoEdit;

    /**
     * One-based number shown in the SurvAnsw sub-form.
     */
    private int selectedItemSysSurvAnswNum;
    /**
     * Zero-based target index for the SurvAnsw row. It equals the list size for a new row, which
     * Apply treats as an append.
     */
    private int selectedItemSysSurvAnsw;

    /**
     * Row cap for the SurvAnsw list, enforced by hiding its New link.
     */
    private final int SYSSURVANSWMAXROWS = 10;

    /** SIP **/
    private DropDownChoice ddcSipServer;
    private DropDownChoice ddcSipFaxev;
    private DropDownChoice ddcSipServerFaxMode;

    // SIP Server
    private Form frmSipServer;
    private TextField txtSipServerSubscRegT;

    /**
     * Server chosen in the SIP server dropdown, which is the list's own object. The editor never
     * writes to it; it works on sipServerPojoEdit and replaces this entry on Apply.
     */
    private JSipServerJson selectedSipServer;
    /**
     * Clone of selectedSipServer that the server sub-form binds to. When the clone is made, its
     * dial table is normalized to six rows.
     */
    private JSipServerJson sipServerPojoEdit;

    /**
     * Fax-mode label for the server under edit. Apply stores its list position as FAXMODE.
     */
    private String selectedSipServerFaxMode;
    private String selectedSipFaxev;

    /**
     * Position of the selected server among the dropdown's choices; Apply puts the edited copy
     * back there.
     */
    private int selectedItemSipServer;

    private List<String> sipFaxevList;
    private List<String> sipFaxModeList;

    private ListMultipleChoice lstCodecOffer;
    private ListMultipleChoice lstCodecOrder;

    /**
     * Codecs offered by the SIP section, reloaded from getCodecOfferJsonList() on each server
     * selection, or an empty list when the section has none.
     */
    private List<JCodecOfferJson> codecOfferList;
    /**
     * The selected server's codec order expressed as offer objects. It is rebuilt on each server
     * selection and turned back into PT-only order entries on Apply.
     */
    private List<JCodecOfferJson> codecOrderList;
    /**
     * Items highlighted in the offer and order multi-select lists; the add and remove buttons read
     * them.
     */
    private List<JCodecOfferJson> codecOfferListSelected;
    private List<JCodecOfferJson> codecOrderListSelected;

    /**
     * Whether the server registers with a SUBSCREGT period. It sets whether the SUBSCREGT field is
     * enabled and required, and when it is false Apply stores 0 in place of the period.
     */
    private boolean subscRegTRegistry;

    /** SLOT **/
    private WebMarkupContainer ctnSlot;
    private DropDownChoice ddcSlot;
    private DropDownChoice ddcSlotPort;
    private DropDownChoice ddcSlotPortFxoFlg;
    private DropDownChoice ddcSlotPortDtmfSensib;
    private DropDownChoice ddcSlotPortFxsFlgTerminalType;
    private DropDownChoice ddcSlotPortFxsFlgCharFin;
    private DropDownChoice ddcSlotPerfil;
    private DropDownChoice ddcSlotUnidir;
    private DropDownChoice ddcSlotMfcRep;
    private DropDownChoice ddcSlotMFCLows;
    private DropDownChoice ddcSlotMfcIdA;
    private DropDownChoice ddcSlotMode;
    private DropDownChoice ddcSlotPTDDC;
    private DropDownChoice ddcSlotPTDAT;
    private DropDownChoice ddcSlotPTTDAT;
    private DropDownChoice ddcSlotPTMFC;
    private DropDownChoice ddcSlotPRIPTMP;
    private DropDownChoice ddcSlotPRISWTY;
    private DropDownChoice ddcSlotPRICDTY;
    private DropDownChoice ddcSlotPRITXCP;
    private DropDownChoice ddcSlotPRIT200;
    private DropDownChoice ddcSlotPRIT203;
    private DropDownChoice ddcSlotPRIT305;
    private DropDownChoice ddcSlotPRIK;

    private Form frmSlotPort;

    /**
     * Slot chosen in the slot dropdown. Unlike the list sections it is edited in place: text
     * fields and checkboxes bound by "selectedSlot." paths write straight into the gatewayJson
     * slot object when the form is submitted.
     */
    private JSlotJson selectedSlot;
    /**
     * Port chosen in the port dropdown, also a list object. Its HOTL is bound directly, while
     * FXO_FLG, IND_FLS and FXS_FLG change only when the port sub-form's Apply runs.
     */
    private JPortJson selectedSlotPort;

    private List<String> slotPortFxoFlgList;
    private List<String> slotPortDtmfSensibList;
    private List<String> slotPortFxsFlgTerminalTypeList;
    private List<String> slotPortFxsFlgCharFinList;
    private List<String> slotPerfilList;
    private List<String> slotUnidirList;
    private List<String> slotMfcRepList;
    private List<String> slotMfcIdAList;
    private List<String> slotMFCLowsList;
    private List<String> slotModeList;
    private List<String> slotPTDDCList;
    private List<String> slotPTDATList;
    private List<String> slotPTTDATList;
    private List<String> slotPTMFCList;
    private List<String> slotPRIPTMPList;
    private List<String> slotPRISWTYList;
    private List<String> slotPRICDTYList;
    private List<String> slotPRITXCPList;
    private List<String> slotPRIT200List;
    private List<String> slotPRIT203List;
    private List<String> slotPRIT305List;
    private List<String> slotPRIKList;

    /**
     * Staged IND_FLS for the port under edit, copied to the port on Apply.
     */
    private Integer slotPortIndFls;
    /**
     * Staged port labels decoded from FXO_FLG and from FXS_FLG bits. Apply turns them back into
     * numbers and bits.
     */
    private String selectedSlotPortFxoFlg;
    private String selectedSlotPortDtmfSensib;
    private String selectedSlotPortFxsFlgTerminalType;
    private String selectedSlotPortFxsFlgCharFin;
    /**
     * Staged slot-level labels. Only the main save handler copies them into the slot, and only
     * into the slot selected at that moment. Switching slots reloads them from the new slot, which
     * discards unsaved choices made for the previous one.
     */
    private String selectedSlotPerfil;
    private String selectedSlotUnidir;
    private String selectedSlotMfcRep;
    private String selectedSlotMfcIdA;
    private String selectedSlotMFCLows;
    private String selectedSlotMode;
    private String selectedSlotPTDDC;
    private String selectedSlotPTDAT;
    private String selectedSlotPTTDAT;
    private String selectedSlotPTMFC;
    private String selectedSlotPRIPTMP;
    private String selectedSlotPRISWTY;
    private String selectedSlotPRICDTY;
    private String selectedSlotPRITXCP;
    private String selectedSlotPRIT200;
    private String selectedSlotPRIT203;
    private String selectedSlotPRIT305;
    private String selectedSlotPRIK;

    /**
     * Single FXS_FLG bits decoded for the port checkboxes when a port is selected. Apply sets the
     * matching bit for each flag that is true.
     */
    private boolean slotPortFxsFlgMwiBloq;
    private boolean slotPortFxsFlgBinaFsk;
    private boolean slotPortFxsFlgBlocking;
    private boolean slotPortFxsFlgRevPolarity;
    private boolean slotPortFxsFlgNoVoice;
    private boolean slotPortFxsFlgBreakAlim;
    private boolean slotPortFxsFlgVoiceRefuse;
    private boolean slotPortFxsFlgDataFax;
    private boolean slotPortFxsFlgFornecIdA;

    /** ALARMS **/
    private DropDownChoice ddcAlarmsNoBreak;

    /**
     * Localized NO_BREAK labels; each label's position is the stored code.
     */
    private List<String> alarmsNoBreakList;

    private TextField txtAlarmsSyslSrv;

    /**
     * NO_BREAK label chosen, saved as its list position.
     */
    private String selectedAlarmsNoBreak;

    /**
     * Switches for SYSL_NIV. The first stands for the value 1 and the second for 8, so the stored
     * level is their sum: 0, 1, 8 or 9.
     */
    private boolean alarmsSyslNiv0;
    private boolean alarmsSyslNiv3;

    /** TdmRoute **/
    private WebMarkupContainer ctnTdmRouteList;
    private DropDownChoice ddcTdmRouteCrit;
    private Form frmTdmRoute;

    /**
     * Route numbers still free for a new TDM route, starting as 1 to 99. Rendering the route list
     * removes numbers already in use, and clearing a route puts its number back.
     */
    private List<Integer> tdmRouteList;
    private List<String> tdmRouteCritList;

    /**
     * Copy of the TDM route being edited, or a new route with defaults. A null num marks it as
     * new.
     */
    private JTdmRouteJson tdmRoutePojoEdit;

    /**
     * Criterion label for the route under edit; Apply stores its position as TRCRIT.
     */
    private String selectedTdmRouteCrit;

    /**
     * Registration switch for the route under edit. It sets whether the TRTREG field is enabled
     * and required, and when it is false Apply stores TRTREG 0.
     */
    private boolean tdmRouteReg;

    /**
     * Index in the sorted route list that Apply overwrites when an existing route was edited.
     */
    private int selectedItemTdmRoute;
    /**
     * Number picked from tdmRouteList for a new route; Apply assigns it as the route's num.
     */
    private int selectedTdmRoute;

    /** PLANUM **/
    private WebMarkupContainer ctnPlanumList;
    private Form frmPlanum;

    /**
     * Copy of the PLANUM row being edited.
     */
    private JPlanumJson planumPojoEdit;

    /**
     * Index of the edited PLANUM row in the list as it was sorted when Edit was clicked.
     */
    private int selectedItemPlanum;

    /**
     * Whether the DIAL under edit is writable, meaning it has no "!" in it. Toggling it adds or
     * removes a "!" prefix.
     */
    private boolean planumWritable;
    /**
     * DIAL text with every "!" removed, captured when Edit was clicked. The writable checkbox
     * rebuilds DIAL from this value.
     */
    private String planumDialTemp;

    /** DIDCCR **/
    private WebMarkupContainer ctnDidccrCcrTblList;
    private DropDownChoice ddcDidccrWhite;
    private Form frmDidccrCcrTbl;
    private AjaxLink lnkDidccrCcrTblNew;

    /**
     * Two labels for the boolean WHITL; position 1 stands for true.
     */
    private List<String> didccrWhiteList;

    /**
     * Copy of the CCR table row being edited, or a new row.
     */
    private JCcrJson didccrCcrTblPojoEdit;

    private String selectedDdcDidccrWhite;

    /**
     * One-based number shown in the CCR sub-form.
     */
    private int selectedItemDidccrCcrTblNum;
    /**
     * Zero-based target index for the CCR row. A value equal to the list size means the row is
     * appended.
     */
    private int selectedItemDidccrCcrTbl;

    /**
     * Cap of 50 CCR rows, enforced by hiding the CCR New link.
     */
    private final int DIDCCRCCRTBLMAXROWS = 50;

    /** SNMP **/
    private TextField txtSysSnmpPorta;

    /**
     * Whether SNMP is on, derived from a non-null, nonzero SNMP_PORTA. Its checkbox writes either
     * 161 or 0 into that port.
     */
    private boolean sysSnmp;

    /** Page **/
    private static final Logger logger = Logger.getLogger(JFormGateway.class.getName());

    /**
     * Builds the whole page for one gateway entity. The steps run in a fixed order: session check,
     * store the entity, fill the choice lists, and then build the components that read those
     * lists.
     */
    public JFormGateway(JGatewayDatabase gateway) {
        // Runs before the gateway is stored or any label is looked up.
        validateSession();

        this.gateway = gateway;
        // Must run before initComponents, which hands these lists to the dropdowns and indexes
        // into them for the initial selections. Until loadData runs, the list fields are still
        // null.
        loadData();
        initComponents();
    }

    /**
     * Fills every localized choice list. The order of the add calls fixes the code each label
     * stands for: the page maps a stored integer to the label at that index and maps a chosen
     * label back through its index. Reordering or removing a key therefore shifts every later code
     * in that list.
     */
    private void loadData() {
        sysIcmpStatList = new ArrayList<>();
        sysIcmpStatList.add(getLocalizer().getString("lblSysIcmpStatO", this));
        sysIcmpStatList.add(getLocalizer().getString("lblSysIcmpStat1", this));
        sysIcmpStatList.add(getLocalizer().getString("lblSysIcmpStat2", this));

        sysIdiomaList = new ArrayList<>();
        sysIdiomaList.add(getLocalizer().getString("lblSysIdioma0", this));
        sysIdiomaList.add(getLocalizer().getString("lblSysIdioma1", this));
        sysIdiomaList.add(getLocalizer().getString("lblSysIdioma2", this));

        sysTonalPerfilList = new ArrayList<>();
        sysTonalPerfilList.add(getLocalizer().getString("lblSysTonalPerfilO", this));
        sysTonalPerfilList.add(getLocalizer().getString("lblSysTonalPerfil1", this));

        sipFaxevList = new ArrayList<>();
        sipFaxevList.add(getLocalizer().getString("lblSipFaxev0", this));
        sipFaxevList.add(getLocalizer().getString("lblSipFaxev1", this));
        sipFaxevList.add(getLocalizer().getString("lblSipFaxev2", this));
        sipFaxevList.add(getLocalizer().getString("lblSipFaxev3", this));

        sipFaxModeList = new ArrayList<>();
        sipFaxModeList.add(getLocalizer().getString("lblSipServerFaxMode0", this));
        sipFaxModeList.add(getLocalizer().getString("lblSipServerFaxMode1", this));

        codecOfferList = new ArrayList<>();
        codecOrderList = new ArrayList<>();
        codecOfferListSelected = new ArrayList<>();
        codecOrderListSelected = new ArrayList<>();

        slotPortFxoFlgList = new ArrayList<>();
        slotPortFxoFlgList.add(getLocalizer().getString("lblSlotPortFxoFlg0", this));
        slotPortFxoFlgList.add(getLocalizer().getString("lblSlotPortFxoFlg1", this));
        slotPortFxoFlgList.add(getLocalizer().getString("lblSlotPortFxoFlg2", this));
        slotPortFxoFlgList.add(getLocalizer().getString("lblSlotPortFxoFlg3", this));

        slotPortDtmfSensibList = new ArrayList<>();
        slotPortDtmfSensibList.add(getLocalizer().getString("lblSlotPortDtmfSensib0", this));
        slotPortDtmfSensibList.add(getLocalizer().getString("lblSlotPortDtmfSensib1", this));
        slotPortDtmfSensibList.add(getLocalizer().getString("lblSlotPortDtmfSensib2", this));
        slotPortDtmfSensibList.add(getLocalizer().getString("lblSlotPortDtmfSensib3", this));

        slotPortFxsFlgTerminalTypeList = new ArrayList<>();
        slotPortFxsFlgTerminalTypeList.add(getLocalizer().getString("lblSlotPortFxsFlgTerminalType0", this));
        slotPortFxsFlgTerminalTypeList.add(getLocalizer().getString("lblSlotPortFxsFlgTerminalType1", this));

        slotPortFxsFlgCharFinList = new ArrayList<>();
        slotPortFxsFlgCharFinList.add(getLocalizer().getString("lblSlotPortFxsFlgCharFin0", this));
        slotPortFxsFlgCharFinList.add(getLocalizer().getString("lblSlotPortFxsFlgCharFin1", this));

        // Six PERFIL labels. A slot without PERFIL falls back to code 5, the last label.
        slotPerfilList = new ArrayList<>();
        slotPerfilList.add(getLocalizer().getString("lblSlotPerfil0", this));
        slotPerfilList.add(getLocalizer().getString("lblSlotPerfil1", this));
        slotPerfilList.add(getLocalizer().getString("lblSlotPerfil2", this));
        slotPerfilList.add(getLocalizer().getString("lblSlotPerfil3", this));
        slotPerfilList.add(getLocalizer().getString("lblSlotPerfil4", this));
        slotPerfilList.add(getLocalizer().getString("lblSlotPerfil5", this));

        slotUnidirList = new ArrayList<>();
        slotUnidirList.add(getLocalizer().getString("lblSlotUnidir0", this));
        slotUnidirList.add(getLocalizer().getString("lblSlotUnidir1", this));

        slotMfcRepList = new ArrayList<>();
        slotMfcRepList.add(getLocalizer().getString("lblSlotMfcRep0", this));
        slotMfcRepList.add(getLocalizer().getString("lblSlotMfcRep1", this));

        slotMfcIdAList = new ArrayList<>();
        slotMfcIdAList.add(getLocalizer().getString("lblSlotMfcIdA0", this));
        slotMfcIdAList.add(getLocalizer().getString("lblSlotMfcIdA1", this));

        slotMFCLowsList = new ArrayList<>();
        slotMFCLowsList.add(getLocalizer().getString("lblSlotMFCLows0", this));
        slotMFCLowsList.add(getLocalizer().getString("lblSlotMFCLows1", this));

        slotModeList = new ArrayList<>();
        slotModeList.add(getLocalizer().getString("lblSlotMode0", this));
        slotModeList.add(getLocalizer().getString("lblSlotMode1", this));

        // Each of the four PT lists has eight labels, covering stored codes 0 to 7.
        slotPTDDCList = new ArrayList<>();
        slotPTDDCList.add(getLocalizer().getString("lblSlotPTDDC0", this));
        slotPTDDCList.add(getLocalizer().getString("lblSlotPTDDC1", this));
        slotPTDDCList.add(getLocalizer().getString("lblSlotPTDDC2", this));
        slotPTDDCList.add(getLocalizer().getString("lblSlotPTDDC3", this));
        slotPTDDCList.add(getLocalizer().getString("lblSlotPTDDC4", this));
        slotPTDDCList.add(getLocalizer().getString("lblSlotPTDDC5", this));
        slotPTDDCList.add(getLocalizer().getString("lblSlotPTDDC6", this));
        slotPTDDCList.add(getLocalizer().getString("lblSlotPTDDC7", this));

        slotPTDATList = new ArrayList<>();
        slotPTDATList.add(getLocalizer().getString("lblSlotPTDAT0", this));
        slotPTDATList.add(getLocalizer().getString("lblSlotPTDAT1", this));
        slotPTDATList.add(getLocalizer().getString("lblSlotPTDAT2", this));
        slotPTDATList.add(getLocalizer().getString("lblSlotPTDAT3", this));
        slotPTDATList.add(getLocalizer().getString("lblSlotPTDAT4", this));
        slotPTDATList.add(getLocalizer().getString("lblSlotPTDAT5", this));
        slotPTDATList.add(getLocalizer().getString("lblSlotPTDAT6", this));
        slotPTDATList.add(getLocalizer().getString("lblSlotPTDAT7", this));

        slotPTTDATList = new ArrayList<>();
        slotPTTDATList.add(getLocalizer().getString("lblSlotPTTDAT0", this));
        slotPTTDATList.add(getLocalizer().getString("lblSlotPTTDAT1", this));
        slotPTTDATList.add(getLocalizer().getString("lblSlotPTTDAT2", this));
        slotPTTDATList.add(getLocalizer().getString("lblSlotPTTDAT3", this));
        slotPTTDATList.add(getLocalizer().getString("lblSlotPTTDAT4", this));
        slotPTTDATList.add(getLocalizer().getString("lblSlotPTTDAT5", this));
        slotPTTDATList.add(getLocalizer().getString("lblSlotPTTDAT6", this));
        slotPTTDATList.add(getLocalizer().getString("lblSlotPTTDAT7", this));

        slotPTMFCList = new ArrayList<>();
        slotPTMFCList.add(getLocalizer().getString("lblSlotPTMFC0", this));
        slotPTMFCList.add(getLocalizer().getString("lblSlotPTMFC1", this));
        slotPTMFCList.add(getLocalizer().getString("lblSlotPTMFC2", this));
        slotPTMFCList.add(getLocalizer().getString("lblSlotPTMFC3", this));
        slotPTMFCList.add(getLocalizer().getString("lblSlotPTMFC4", this));
        slotPTMFCList.add(getLocalizer().getString("lblSlotPTMFC5", this));
        slotPTMFCList.add(getLocalizer().getString("lblSlotPTMFC6", this));
        slotPTMFCList.add(getLocalizer().getString("lblSlotPTMFC7", this));

        slotPRIPTMPList = new ArrayList<>();
        slotPRIPTMPList.add(getLocalizer().getString("lblSlotPRIPTMP0", this));
        slotPRIPTMPList.add(getLocalizer().getString("lblSlotPRIPTMP1", this));
        slotPRIPTMPList.add(getLocalizer().getString("lblSlotPRIPTMP2", this));
        slotPRIPTMPList.add(getLocalizer().getString("lblSlotPRIPTMP3", this));
        slotPRIPTMPList.add(getLocalizer().getString("lblSlotPRIPTMP4", this));
        slotPRIPTMPList.add(getLocalizer().getString("lblSlotPRIPTMP5", this));

        // Eleven labels, covering PRISWTY codes 0 to 10.
        slotPRISWTYList = new ArrayList<>();
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY0", this));
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY1", this));
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY2", this));
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY3", this));
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY4", this));
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY5", this));
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY6", this));
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY7", this));
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY8", this));
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY9", this));
        slotPRISWTYList.add(getLocalizer().getString("lblSlotPRISWTY10", this));

        slotPRICDTYList = new ArrayList<>();
        slotPRICDTYList.add(getLocalizer().getString("lblSlotPRICDTY0", this));
        slotPRICDTYList.add(getLocalizer().getString("lblSlotPRICDTY1", this));

        slotPRITXCPList = new ArrayList<>();
        slotPRITXCPList.add(getLocalizer().getString("lblSlotPRITXCP0", this));
        slotPRITXCPList.add(getLocalizer().getString("lblSlotPRITXCP1", this));

        slotPRIT200List = new ArrayList<>();
        slotPRIT200List.add(getLocalizer().getString("lblSlotPRIT2000", this));
        slotPRIT200List.add(getLocalizer().getString("lblSlotPRIT2001", this));
        slotPRIT200List.add(getLocalizer().getString("lblSlotPRIT2002", this));
        slotPRIT200List.add(getLocalizer().getString("lblSlotPRIT2003", this));
        slotPRIT200List.add(getLocalizer().getString("lblSlotPRIT2004", this));
        slotPRIT200List.add(getLocalizer().getString("lblSlotPRIT2005", this));
        slotPRIT200List.add(getLocalizer().getString("lblSlotPRIT2006", this));
        slotPRIT200List.add(getLocalizer().getString("lblSlotPRIT2007", this));

        slotPRIT203List = new ArrayList<>();
        slotPRIT203List.add(getLocalizer().getString("lblSlotPRIT2030", this));
        slotPRIT203List.add(getLocalizer().getString("lblSlotPRIT2031", this));
        slotPRIT203List.add(getLocalizer().getString("lblSlotPRIT2032", this));
        slotPRIT203List.add(getLocalizer().getString("lblSlotPRIT2033", this));

        slotPRIT305List = new ArrayList<>();
        slotPRIT305List.add(getLocalizer().getString("lblSlotPRIT3050", this));
        slotPRIT305List.add(getLocalizer().getString("lblSlotPRIT3051", this));
        slotPRIT305List.add(getLocalizer().getString("lblSlotPRIT3052", this));
        slotPRIT305List.add(getLocalizer().getString("lblSlotPRIT3053", this));
        slotPRIT305List.add(getLocalizer().getString("lblSlotPRIT3054", this));
        slotPRIT305List.add(getLocalizer().getString("lblSlotPRIT3055", this));
        slotPRIT305List.add(getLocalizer().getString("lblSlotPRIT3056", this));
        slotPRIT305List.add(getLocalizer().getString("lblSlotPRIT3057", this));

        slotPRIKList = new ArrayList<>();
        slotPRIKList.add(getLocalizer().getString("lblSlotPRIK0", this));
        slotPRIKList.add(getLocalizer().getString("lblSlotPRIK1", this));
        slotPRIKList.add(getLocalizer().getString("lblSlotPRIK2", this));
        slotPRIKList.add(getLocalizer().getString("lblSlotPRIK3", this));

        // Three NO_BREAK labels, covering codes 0 to 2.
        alarmsNoBreakList = new ArrayList<>();
        alarmsNoBreakList.add(getLocalizer().getString("lblAlarmsNoBreak0", this));
        alarmsNoBreakList.add(getLocalizer().getString("lblAlarmsNoBreak1", this));
        alarmsNoBreakList.add(getLocalizer().getString("lblAlarmsNoBreak2", this));

        // Route numbers 1 through 99. The loop bound is exclusive, so 100 is never offered.
        tdmRouteList = new ArrayList<>();
        for (int i = 1; i < 100; i++) {
            tdmRouteList.add(i);
        }

        tdmRouteCritList = new ArrayList<>();
        tdmRouteCritList.add(getLocalizer().getString("lblTdmRouteCrit0", this));
        tdmRouteCritList.add(getLocalizer().getString("lblTdmRouteCrit1", this));

        // Two labels: position 0 stands for WHITL false and position 1 for true.
        didccrWhiteList = new ArrayList<>();
        didccrWhiteList.add(getLocalizer().getString("lblDidccrWhiteO", this));
        didccrWhiteList.add(getLocalizer().getString("lblDidccrWhite1", this));
    }

    /**
     * Builds every section of the page against gatewayJson, in page order. Several steps depend on
     * earlier ones: lists that may be null are created before the list views and size checks that
     * read them, and the first slot is selected before the slot dropdowns read their starting
     * values.
     */
    private void initComponents() {
        // Título
        if (JValidate.isNullOrEmpty(gateway.getName())) {
            // With a null or empty name the title is the serial number alone; otherwise it is the
            // name, " - " and the serial.
            setAditionalInfo(gateway.getSerialNumber());
        } else {
            setAditionalInfo(gateway.getName() + " - " + gateway.getSerialNumber());
        }

        /** SEM CONFIGURAÇÃO **/
        final Label lblNoGatewayConfig = new Label("lblNoGatewayConfig", getLocalizer().getString("lblNoGatewayConfig", this));

        // Always added; the parsing step below decides whether it stays visible.
        add(lblNoGatewayConfig);

        /** CONFIGURAÇÃO **/
        final WebMarkupContainer ctnGatewayConfig = new WebMarkupContainer("ctnGatewayConfig");

        // The content is parsed only when it is non-empty. If it is empty or the JSON is invalid,
        // default objects are put in place and the configuration container is hidden while the "no
        // configuration" label stays visible. Sections that a parsed configuration lacks get
        // defaults too. The components below are built against them, so they never see a null
        // gatewayJson or section.
        if (gateway != null && !gateway.getContent().isEmpty()) {
            try {
                // A plain Gson instance. Save uses a builder that also writes null fields and
                // turns off HTML escaping.
                final Gson gson = new Gson();

                gatewayJson = gson.fromJson(gateway.getContent(), JGatewayJson.class);
                validateNullObjects();

                // The no-configuration label is hidden only on this path, where parsing succeeded.
                lblNoGatewayConfig.setVisible(false);
            } catch (JsonSyntaxException ex) {
                logger.fine("Falha ao converter arquivo JGatewayJson.");

                validateNullObjects();

                ctnGatewayConfig.setVisible(false);
            }
        } else {
            validateNullObjects();

            ctnGatewayConfig.setVisible(false);
        }

        // Outer form that btnSaveConfig submits. Each section's edit sub-form is nested inside it
        // and submitted on its own by that sub-form's Apply link.
        Form frmGateway = new Form("frmGateway");

        // Read-only value from the parsed JSON. The version field next to it reads the entity, and
        // save copies the entity's version into the JSON.
        frmGateway.add(new TextField("txtModel", new PropertyModel(gatewayJson, "model")).setEnabled(false));

        frmGateway.add(new TextField("txtVersion", new PropertyModel(gateway, "version")).setEnabled(false));

        // SYS
        frmGateway.add(new TextField("txtSysMac", new PropertyModel(gatewayJson.getSysJson(), "mac")).setEnabled(false));

        frmGateway.add(new TextField("txtSysLocIp", new PropertyModel(gatewayJson.getSysJson(), "locip")).setEnabled(false));

        frmGateway.add(new TextField("txtSysMask", new PropertyModel(gatewayJson.getSysJson(), "mask")).setEnabled(false));

        frmGateway.add(new TextField("txtSysDefGw", new PropertyModel(gatewayJson.getSysJson(), "defgw")).setEnabled(false));

        frmGateway.add(new TextField("txtSysDnsPri", new PropertyModel(gatewayJson.getSysJson(), "dnspri")).setEnabled(false));

        frmGateway.add(new TextField("txtSysDnsSec", new PropertyModel(gatewayJson.getSysJson(), "dnssec")).setEnabled(false));

        // The alias is editable and may be blank. Save stores blank input as an empty string and
        // also copies the alias into the entity's name.
        frmGateway.add(new TextField("txtSysAlias", new PropertyModel(gatewayJson.getSysJson(), "ALIAS")).add(StringValidator.maximumLength(40)));

        // The numeric id shown here comes from the entity. Save writes it into the JSON, replacing
        // whatever the parsed sysJson held.
        frmGateway.add(new TextField("txtSysNumericId", new PropertyModel(gateway, "numericId")).setEnabled(false));

        frmGateway.add(ddcSysIcmpStat = new DropDownChoice("ddcSysIcmpStat", new PropertyModel(this, "selectedSysIcmpStat"), sysIcmpStatList));
        // Starts on the label at the stored ICMP_STAT code, or code 0 when the value is absent;
        // for example, 2 selects the third label.
        ddcSysIcmpStat.setModelObject(sysIcmpStatList.get(gatewayJson.getSysJson() != null && gatewayJson.getSysJson().getICMP_STAT() != null ? gatewayJson.getSysJson().getICMP_STAT() : 0));
        ddcSysIcmpStat.setRequired(true);

        frmGateway.add(new CheckBox("chkSysConfort", new PropertyModel(gatewayJson.getSysJson(), "CONFORT")));

        // Accepts 1 to 20 characters made of digits, * and #. Save stores blank input as an empty
        // string.
        frmGateway.add(new TextField("txtSysFlashStr", new PropertyModel(gatewayJson.getSysJson(), "FLASH_STR")).add(StringValidator.maximumLength(20)).add(new PatternValidator("^[0-9*#]+$")));

        frmGateway.add(new CheckBox("chkSysUsaDhcp", new PropertyModel(gatewayJson.getSysJson(), "usaDhcp")).setEnabled(false));

        // The telnet fields are all required and range-checked: TELNET_NUM 0..3, TELNET_PORT
        // 1..65534 and TELNET_MIN 3..255.
        frmGateway.add(new TextField("txtSysTelnetNum", new PropertyModel(gatewayJson.getSysJson(), "TELNET_NUM"), Integer.class).setRequired(true).add(new RangeValidator(0, 3)));

        frmGateway.add(new TextField("txtSysTelnetPort", new PropertyModel(gatewayJson.getSysJson(), "TELNET_PORT"), Integer.class).setRequired(true).add(new RangeValidator(1, 65534)));

        frmGateway.add(new TextField("txtSysTelnetMin", new PropertyModel(gatewayJson.getSysJson(), "TELNET_MIN"), Integer.class).setRequired(true).add(new RangeValidator(3, 255)));

        frmGateway.add(new CheckBox("chkSysNtpUse", new PropertyModel(gatewayJson.getSysJson(), "NTP_USE")));

        // GMT is kept as a string in the JSON. It is parsed here into sysGmt, with 0 when it is
        // missing, so the field can check it as a number; for example "-3" becomes -3, and save
        // writes it back with toString.
        sysGmt = gatewayJson.getSysJson() != null && gatewayJson.getSysJson().getGMT() != null ? Integer.parseInt(gatewayJson.getSysJson().getGMT()) : 0;
        // The model is the page's sysGmt, not the JSON. The accepted range is -12 to 11.
        frmGateway.add(new TextField("txtSysGmt", new PropertyModel(this, "sysGmt")).setRequired(true).add(new RangeValidator(-12, 11)));

        frmGateway.add(new CheckBox("chkSysDstAdjust", new PropertyModel(gatewayJson.getSysJson(), "DST_ADJUST")));

        frmGateway.add(ddcSysIdioma = new DropDownChoice("ddcSysIdioma", new PropertyModel(this, "selectedSysIdioma"), sysIdiomaList));
        // Same mapping as ICMP_STAT: the stored IDIOMA code selects the label, and code 0 is used
        // when it is absent.
        ddcSysIdioma.setModelObject(sysIdiomaList.get(gatewayJson.getSysJson() != null && gatewayJson.getSysJson().getIDIOMA() != null ? gatewayJson.getSysJson().getIDIOMA() : 0));
        ddcSysIdioma.setRequired(true);

        frmGateway.add(ddcSysTonalPerfil = new DropDownChoice("ddcSysTonalPerfil", new PropertyModel(this, "selectedSysTonalPerfil"), sysTonalPerfilList));
        // Same mapping for TONALP, which has two labels.
        ddcSysTonalPerfil.setModelObject(sysTonalPerfilList.get(gatewayJson.getSysJson() != null && gatewayJson.getSysJson().getTONALP() != null ? gatewayJson.getSysJson().getTONALP() : 0));
        ddcSysTonalPerfil.setRequired(true);

        // Access
        if (gatewayJson.getSysJson().getAccessJsonList() == null) {
            // Created before the sub-form, the New link's size check and the list view, since all
            // of them call size() on this list or bind to it.
            gatewayJson.getSysJson().setAccessJsonList(new ArrayList<>());
        }

        /** FORM **/
        frmSysAccess = new Form("frmSysAccess");
        // The placeholder tag lets a later Ajax response show this form even though it is hidden
        // at first render.
        frmSysAccess.setOutputMarkupPlaceholderTag(true);
        frmSysAccess.setOutputMarkupId(true);
        // Stays hidden until New or Edit has put an object into sysAccessPojoEdit.
        frmSysAccess.setVisible(false);

        // Número
        frmSysAccess.add(new TextField("txtSysAccessNum", new PropertyModel(this, "selectedItemSysAccessNum")).setEnabled(false));

        // Name
        frmSysAccess.add(new TextField("txtSysAccessName", new PropertyModel(this, "sysAccessPojoEdit.NAME")).setRequired(true).add(StringValidator.maximumLength(15)));

        // Password
        frmSysAccess.add(new TextField("txtSysAccessPassword", new PropertyModel(this, "sysAccessPojoEdit.PASSWORD")).setRequired(true).add(StringValidator.maximumLength(15)));

        // Account
        frmSysAccess.add(new TextField("txtSysAccessAccount", new PropertyModel(this, "sysAccessPojoEdit.ACCOUNT")).add(StringValidator.maximumLength(15)));

        // Botão Aplicar
        frmSysAccess.add(new AjaxSubmitLink("btnSysAccessApply") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // The account is optional; a blank one is stored as an empty string rather than
                // null.
                if (JValidate.isNullOrEmpty(sysAccessPojoEdit.getACCOUNT())) {
                    sysAccessPojoEdit.setACCOUNT("");
                }

                // Edit sets the index of an existing row, so that row is replaced; New sets it to
                // the list size, so the copy is appended. For example, with 3 rows New gives index
                // 3, which is not below 3, and the row becomes the fourth.
                if (selectedItemSysAccess < gatewayJson.getSysJson().getAccessJsonList().size()) {
                    gatewayJson.getSysJson().getAccessJsonList().set(selectedItemSysAccess, sysAccessPojoEdit);
                } else {
                    gatewayJson.getSysJson().getAccessJsonList().add(sysAccessPojoEdit);
                }

                // The New link is re-evaluated after every apply: hidden at 10 rows, shown below
                // that.
                if (gatewayJson.getSysJson().getAccessJsonList().size() < SYSACCESSMAXROWS) {
                    lnkSysAccessNew.setVisible(true);
                } else {
                    lnkSysAccessNew.setVisible(false);
                }

                frmSysAccess.setVisible(false);

                // Refreshes the sub-form, the list and the New link together, because all three
                // may have changed.
                target.add(frmSysAccess, ctnSysAccessList, lnkSysAccessNew);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                // Validation messages go to the shared feedback panel, and the sub-form stays open
                // for correction.
                target.add(getFeedback());
            }
        });

        // Link Cancelar
        frmSysAccess.add(new AjaxLink("lnkCancel") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Hiding the form is enough to discard the edit. Only the copy in
                // sysAccessPojoEdit could have changed, and this link does not submit the form.
                frmSysAccess.setVisible(false);

                target.add(frmSysAccess);
            }
        });

        // Adicionar Form
        frmGateway.add(frmSysAccess);

        /** LINK NOVO **/
        lnkSysAccessNew = new AjaxLink("lnkSysAccessNew") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                // A fresh, empty row. Its target position is the current list size, so Apply
                // appends it.
                sysAccessPojoEdit = new JAccessJson();

                selectedItemSysAccess = gatewayJson.getSysJson().getAccessJsonList().size();
                selectedItemSysAccessNum = selectedItemSysAccess + 1;

                frmSysAccess.setVisible(true);

                target.add(frmSysAccess);
            }
        };
        lnkSysAccessNew.setOutputMarkupPlaceholderTag(true);
        lnkSysAccessNew.setOutputMarkupId(true);
        // Hidden from the start when the parsed list already holds the maximum number of rows.
        if (gatewayJson.getSysJson().getAccessJsonList().size() == SYSACCESSMAXROWS) {
            lnkSysAccessNew.setVisible(false);
        }
        frmGateway.add(lnkSysAccessNew);

        /** LISTA **/
        ctnSysAccessList = new WebMarkupContainer("ctnSysAccessList");
        ctnSysAccessList.setOutputMarkupId(true);

        // ListVIew
        ctnSysAccessList.add(new ListView("grdSysAccess", new PropertyModel(this, "gatewayJson.sysJson.accessJsonList")) {
            @Override
            protected void populateItem(final ListItem item) {
                // The row shows its list position as its number, not the stored number field. Save
                // rewrites the stored numbers from positions.
                final JAccessJson access = (JAccessJson) item.getModelObject();

                item.add(new Label("lblSysAccessNum", item.getIndex() + 1));

                item.add(new Label("lblSysAccessName", access.getNAME()));

                item.add(new Label("lblSysAccessPassword", access.getPASSWORD()));

                item.add(new Label("lblSysAccessAccount", access.getACCOUNT()));

                // Link Editar
                item.add(new AjaxLink("lnkEdit") {

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Remembers the clicked row's position so Apply can replace it.
                        selectedItemSysAccess = item.getIndex();
                        selectedItemSysAccessNum = item.getIndex() + 1;

                        try {
                            // The form edits a clone, so Cancel leaves the list row untouched.
                            sysAccessPojoEdit = access.clone();
                        } catch (CloneNotSupportedException ex) {
                            logger.fine("Falha ao clonar objeto.");
                        }

                        frmSysAccess.setVisible(true);

                        target.add(frmSysAccess);
                    }
                });

                // Link Limpar
                item.add(new AjaxLink("lnkCleanSysAccess") {

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Removes the row outright. Later rows move up one position, and their
                        // displayed numbers follow because the numbers come from positions.
                        gatewayJson.getSysJson().getAccessJsonList().remove(item.getIndex());

                        // Dropping below the cap makes the New link available again.
                        if (gatewayJson.getSysJson().getAccessJsonList().size() < SYSACCESSMAXROWS) {
                            lnkSysAccessNew.setVisible(true);
                        }

                        // Redraws the list and the New link; the sub-form is not touched.
                        target.add(ctnSysAccessList, lnkSysAccessNew);
                    }
                });
            }
        });

        // Adicionar Lista
        frmGateway.add(ctnSysAccessList);

        /** FORM **/
        frmSysIpRoute = new Form("frmSysIpRoute");
        frmSysIpRoute.setOutputMarkupPlaceholderTag(true);
        frmSysIpRoute.setOutputMarkupId(true);
        // Hidden until a row's Edit link fills sysIpRoutePojoEdit; this section has no New link.
        frmSysIpRoute.setVisible(false);

        // Rule
        frmSysIpRoute.add(new TextField("txtSysIpRouteRule", new PropertyModel(this, "sysIpRoutePojoEdit.rule")).setEnabled(false));

        // DestNet
        frmSysIpRoute.add(new TextField("txtSysIpRouteDestNet", new PropertyModel(this, "sysIpRoutePojoEdit.DESTNET")).setRequired(true).add(StringValidator.maximumLength(100)));

        // DestMask
        frmSysIpRoute.add(new TextField("txtSysIpRouteDestMask", new PropertyModel(this, "sysIpRoutePojoEdit.DESTMASK")).setRequired(true).add(StringValidator.maximumLength(100)));

        // Gateway
        frmSysIpRoute.add(new TextField("txtSysIpRouteGateway", new PropertyModel(this, "sysIpRoutePojoEdit.GATEWAY")).setRequired(true).add(StringValidator.maximumLength(100)));

        // ExtVis
        frmSysIpRoute.add(new TextField("txtSysIpRouteExtVis", new PropertyModel(this, "sysIpRoutePojoEdit.EXTVIS")).add(StringValidator.maximumLength(100)));

        // PortVis
        frmSysIpRoute.add(new TextField("txtSysIpRoutePortVis", new PropertyModel(this, "sysIpRoutePojoEdit.PORTVIS"), Integer.class).add(new RangeValidator(1, 65534)));

        // Botão Aplicar
        frmSysIpRoute.add(new AjaxSubmitLink("btnSysIpRouteApply") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                if (JValidate.isNullOrEmpty(sysIpRoutePojoEdit.getEXTVIS())) {
                    sysIpRoutePojoEdit.setEXTVIS("0.0.0.0");
                }

                if (sysIpRoutePojoEdit.getPORTVIS() == null) {
                    sysIpRoutePojoEdit.setPORTVIS(0);
                }

                // IP routes are only overwritten in place; this page never grows or shrinks the
                // list.
                gatewayJson.getSysJson().getIpRouteJsonList().set(selectedItemSysIpRoute, sysIpRoutePojoEdit);

                frmSysIpRoute.setVisible(false);

                // Redraws the list, the now hidden form and the feedback panel.
                target.add(ctnSysIpRouteList, frmSysIpRoute, getFeedback());
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });

        // Link Cancelar
        frmSysIpRoute.add(new AjaxLink("lnkCancel") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                frmSysIpRoute.setVisible(false);

                target.add(frmSysIpRoute);
            }
        });

        // Adicionar Form
        frmGateway.add(frmSysIpRoute);

        /** LISTA **/
        ctnSysIpRouteList = new WebMarkupContainer("ctnSysIpRouteList");
        ctnSysIpRouteList.setOutputMarkupId(true);

        // ListVIew
        ctnSysIpRouteList.add(new ListView("grdSysIpRoute", new PropertyModel(this, "gatewayJson.sysJson.ipRouteJsonList")) {
            @Override
            protected void populateItem(final ListItem item) {
                final JIpRouteJson ipRoute = (JIpRouteJson) item.getModelObject();

                item.add(new Label("lblSysIpRouteRule", ipRoute.getRule()));

                item.add(new Label("lblSysIpRouteDestNet", ipRoute.getDESTNET()));

                item.add(new Label("lblSysIpRouteDestMask", ipRoute.getDESTMASK()));

                item.add(new Label("lblSysIpRouteGateway", ipRoute.getGATEWAY()));

                item.add(new Label("lblSysIpRouteExtVis", ipRoute.getEXTVIS()));

                item.add(new Label("lblSysIpRoutePortVis", ipRoute.getPORTVIS()));

                // Link Editar
                item.add(new AjaxLink("lnkEdit") {

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        selectedItemSysIpRoute = item.getIndex();

                        try {
                            // The form edits a clone, so Cancel leaves the route untouched.
                            sysIpRoutePojoEdit = ipRoute.clone();
                        } catch (CloneNotSupportedException ex) {
                            logger.fine("Falha ao clonar objeto.");
                        }

                        frmSysIpRoute.setVisible(true);

                        target.add(frmSysIpRoute);
                    }
                });

                // Link Limpar
                item.add(new AjaxLink("lnkCleanSysIpRoute") {

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Clearing resets the row in place instead of removing it, so the number
                        // of routes stays the same. Unlike Edit, it changes the list object
                        // directly, without a copy.
                        ipRoute.setDESTNET("0.0.0.0");
                        ipRoute.setDESTMASK("0.0.0.0");
                        ipRoute.setGATEWAY("0.0.0.0");
                        ipRoute.setEXTVIS("0.0.0.0");
                        ipRoute.setPORTVIS(0);

                        target.add(ctnSysIpRouteList);
                    }
                });
            }
        });

        // Adicionar Lista
        frmGateway.add(ctnSysIpRouteList);

        // SysSurvive
        frmGateway.add(new CheckBox("chkSysSurvive", new PropertyModel(gatewayJson.getSysJson(), "SURVIVE")));

        // SurvAnsw
        if (gatewayJson.getSysJson().getSurvAnswJsonList() == null) {
            // Created before the sub-form, New link and list view, which all read this list.
            gatewayJson.getSysJson().setSurvAnswJsonList(new ArrayList<>());
        }

        /** FORM **/
        frmSysSurvAnsw = new Form("frmSysSurvAnsw");
        frmSysSurvAnsw.setOutputMarkupPlaceholderTag(true);
        frmSysSurvAnsw.setOutputMarkupId(true);
        frmSysSurvAnsw.setVisible(false);

        // Número
        frmSysSurvAnsw.add(new TextField("txtSysSurvAnswNum", new PropertyModel(this, "selectedItemSysSurvAnswNum")).setEnabled(false));

        // ID
        frmSysSurvAnsw.add(new TextField("txtSysSurvAnswId", new PropertyModel(this, "sysSurvAnswPojoEdit.ID")).setRequired(true).add(StringValidator.maximumLength(40)).add(new PatternValidator("^[0-9]+$")));

        // Botão Aplicar
        frmSysSurvAnsw.add(new AjaxSubmitLink("btnSysSurvAnswApply") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // Same rule as the access rows: an existing index replaces the row, and an index
                // equal to the size appends it.
                if (selectedItemSysSurvAnsw < gatewayJson.getSysJson().getSurvAnswJsonList().size()) {
                    gatewayJson.getSysJson().getSurvAnswJsonList().set(selectedItemSysSurvAnsw, sysSurvAnswPojoEdit);
                } else {
                    gatewayJson.getSysJson().getSurvAnswJsonList().add(sysSurvAnswPojoEdit);
                }

                // Shows or hides the New link depending on whether the list is below its cap.
                if (gatewayJson.getSysJson().getSurvAnswJsonList().size() < SYSSURVANSWMAXROWS) {
                    lnkSysSurvAnswNew.setVisible(true);
                } else {
                    lnkSysSurvAnswNew.setVisible(false);
                }

                frmSysSurvAnsw.setVisible(false);

                target.add(frmSysSurvAnsw, ctnSysSurvAnswList, lnkSysSurvAnswNew);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });

        // Link Cancelar
        frmSysSurvAnsw.add(new AjaxLink("lnkCancel") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Hiding the form discards the copy; this link does not submit the form.
                frmSysSurvAnsw.setVisible(false);

                target.add(frmSysSurvAnsw);
            }
        });

        // Adicionar Form
        frmGateway.add(frmSysSurvAnsw);

        /** LINK NOVO **/
        lnkSysSurvAnswNew = new AjaxLink("lnkSysSurvAnswNew") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                // A fresh row targeted at the end of the list.
                sysSurvAnswPojoEdit = new JSurvAnswJson();

                selectedItemSysSurvAnsw = gatewayJson.getSysJson().getSurvAnswJsonList().size();
                selectedItemSysSurvAnswNum = selectedItemSysSurvAnsw + 1;

                frmSysSurvAnsw.setVisible(true);

                target.add(frmSysSurvAnsw);
            }
        };
        lnkSysSurvAnswNew.setOutputMarkupPlaceholderTag(true);
        lnkSysSurvAnswNew.setOutputMarkupId(true);
        // Hidden at first render when the list already has the maximum number of rows.
        if (gatewayJson.getSysJson().getSurvAnswJsonList().size() == SYSSURVANSWMAXROWS) {
            lnkSysSurvAnswNew.setVisible(false);
        }
        frmGateway.add(lnkSysSurvAnswNew);

        /** LISTA **/
        ctnSysSurvAnswList = new WebMarkupContainer("ctnSysSurvAnswList");
        ctnSysSurvAnswList.setOutputMarkupId(true);

        // ListVIew
        ctnSysSurvAnswList.add(new ListView("grdSysSurvAnsw", new PropertyModel(this, "gatewayJson.sysJson.survAnswJsonList")) {
            @Override
            protected void populateItem(final ListItem item) {
                final JSurvAnswJson survAnsw = (JSurvAnswJson) item.getModelObject();

                // The displayed number is the row's position plus one.
                item.add(new Label("lblSysSurvAnswNum", item.getIndex() + 1));

                item.add(new Label("lblSysSurvAnswId", survAnsw.getID()));

                // Link Editar
                item.add(new AjaxLink("lnkEdit") {

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        selectedItemSysSurvAnsw = item.getIndex();
                        selectedItemSysSurvAnswNum = item.getIndex() + 1;

                        try {
                            // The form edits a clone, so Cancel leaves the row untouched.
                            sysSurvAnswPojoEdit = survAnsw.clone();
                        } catch (CloneNotSupportedException ex) {
                            logger.fine("Falha ao clonar objeto.");
                        }

                        frmSysSurvAnsw.setVisible(true);

                        target.add(frmSysSurvAnsw);
                    }
                });

                // Link Limpar
                item.add(new AjaxLink("lnkCleanSysSurvAnsw") {

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Removes the row by position. The following rows shift up and are
                        // renumbered by the list view.
                        gatewayJson.getSysJson().getSurvAnswJsonList().remove(item.getIndex());

                        if (gatewayJson.getSysJson().getSurvAnswJsonList().size() < SYSSURVANSWMAXROWS) {
                            lnkSysSurvAnswNew.setVisible(true);
                        }

                        target.add(ctnSysSurvAnswList, lnkSysSurvAnswNew);
                    }
                });
            }
        });

        // Adicionar Lista
        frmGateway.add(ctnSysSurvAnswList);

        /** SIP **/
        // SipPort
        frmGateway.add(new TextField("txSipPort", new PropertyModel(gatewayJson.getSipJson(), "SIPPORT"), Integer.class).setRequired(true).add(new RangeValidator(1, 65534)));

        // NatPort
        frmGateway.add(new TextField("txtSysNatPort", new PropertyModel(gatewayJson.getSysJson(), "NAT_PORT"), Integer.class).setRequired(true).add(new RangeValidator(1, 65534)));

        // Rtpcpu
        frmGateway.add(new TextField("txtSipRtpcpu", new PropertyModel(gatewayJson.getSipJson(), "RTPCPU"), Integer.class).setRequired(true).add(new RangeValidator(1, 65534)));

        // Rtptos
        frmGateway.add(new TextField("txtSipRtptos", new PropertyModel(gatewayJson.getSipJson(), "RTPTOS"), Integer.class).setRequired(true).add(new RangeValidator(0, 255)));

        // Sigtos
        frmGateway.add(new TextField("txtSipSigtos", new PropertyModel(gatewayJson.getSipJson(), "SIGTOS"), Integer.class).setRequired(true).add(new RangeValidator(0, 255)));

        // Rtptmo
        frmGateway.add(new TextField("txtSipRtptmo", new PropertyModel(gatewayJson.getSipJson(), "RTPTMO"), Integer.class).setRequired(true).add(new RangeValidator(20, 65535)));

        // Faxev
        frmGateway.add(ddcSipFaxev = new DropDownChoice("ddcSipFaxev", new PropertyModel(this, "selectedSipFaxev"), sipFaxevList));
        // Starts on the label at the stored FAXEV code, or code 0 when the value is absent.
        ddcSipFaxev.setModelObject(sipFaxevList.get(gatewayJson.getSipJson() != null && gatewayJson.getSipJson().getFAXEV() != null ? gatewayJson.getSipJson().getFAXEV() : 0));
        ddcSipFaxev.setRequired(true);

        // SIP Server
        validateNullObjects();

        // DropDownChoice
        frmGateway.add(ddcSipServer = new DropDownChoice("ddcSipServer", new PropertyModel(this, "selectedSipServer"), new PropertyModel(this, "gatewayJson.sipJson.sipServerJsonList"), new IChoiceRenderer() {

            @Override
            public Object getDisplayValue(Object choice) {
                // Display text is the localized server word followed by the server's string form.
                return getLocalizer().getString("lblServer", JFormGateway.this) + " " + choice;
            }

            @Override
            public String getIdValue(Object choice, int index) {
                // The id sent to the browser is the server's string form.
                return choice.toString();
            }

            @Override
            public Object getObject(String id, IModel choiceModel) {
                // Turns the id back into a server by parsing it and taking the list entry at that
                // number minus one. The round trip works only if each server's string form is its
                // one-based position; for example, id "2" selects index 1. An empty id means no
                // selection and gives null.
                if (!JValidate.isNullOrEmpty(id)) {
                    return gatewayJson.getSipJson().getSipServerJsonList().get(Integer.valueOf(id) - 1);
                }

                return null;
            }
        }));
        ddcSipServer.setOutputMarkupId(true);
        // On each change of the server selection, prepares all staged server state before the
        // editor form is shown.
        ddcSipServer.add(new AjaxFormComponentUpdatingBehavior("change") {

            @Override
            protected void onUpdate(final AjaxRequestTarget target) {
                if (selectedSipServer != null) {
                    // Position among the dropdown's current choices, used by Apply to replace the
                    // right entry.
                    selectedItemSipServer = ddcSipServer.getChoices().indexOf(selectedSipServer);

                    try {
                        // The editor works on a clone, so the list entry changes only on Apply.
                        sipServerPojoEdit = selectedSipServer.clone();
                    } catch (CloneNotSupportedException ex) {
                        logger.fine("Falha ao clonar objeto.");
                    }

                    // Maps the stored FAXMODE code to its label, using code 0 when it is absent.
                    selectedSipServerFaxMode = sipFaxModeList.get(sipServerPojoEdit.getFAXMODE() != null ? sipServerPojoEdit.getFAXMODE() : 0);

                    // The offers are shared by all servers and come from the SIP section. Without
                    // them nothing can be matched, and the order list stays empty.
                    codecOfferList = gatewayJson.getSipJson().getCodecOfferJsonList() == null ? Collections.EMPTY_LIST : gatewayJson.getSipJson().getCodecOfferJsonList();
                    codecOrderList.clear();
                    // Rebuilds the server's order as offer objects. For each PT in the server's
                    // order, taken in order, every offer with the same PT is appended. For
                    // example, order PTs [8, 0] against offers with PTs 0 and 8 gives the offer
                    // for 8 followed by the offer for 0.
                    for (JCodecOrderJson codecOrderJson : sipServerPojoEdit.getCodecOrderJsonList()) {
                        for (JCodecOfferJson codecOfferJson : codecOfferList) {
                            if (Objects.equals(codecOrderJson.getPT(), codecOfferJson.getPt())) {
                                codecOrderList.add(codecOfferJson);
                            }
                        }
                    }

                    // Registration counts as on when SUBSCREGT is present and nonzero; the field's
                    // enabled and required states follow it.
                    subscRegTRegistry = sipServerPojoEdit.getSUBSCREGT() != null && sipServerPojoEdit.getSUBSCREGT() != 0;
                    txtSipServerSubscRegT.setEnabled(subscRegTRegistry);
                    txtSipServerSubscRegT.setRequired(subscRegTRegistry);

                    // Brings the copy's dial table to exactly six rows, so the form always shows
                    // six dial inputs. A shorter table is padded with empty rows. For 7 or more
                    // rows, the rows from index 5 up to but not including the last are cleared;
                    // for example, 8 rows keep indices 0 to 4 plus the last row, leaving 6.
                    if (sipServerPojoEdit.getDialTableJsonList() != null) {
                        int listSize = sipServerPojoEdit.getDialTableJsonList().size();

                        if (listSize < 7) {
                            for (int dialIndex = listSize; dialIndex < 6; dialIndex++) {
                                sipServerPojoEdit.getDialTableJsonList().add(new JDialTableJson());
                            }
                        } else {
                            sipServerPojoEdit.getDialTableJsonList().subList(5, listSize - 1).clear();
                        }
                    } else {
                        // A missing dial table becomes six empty rows.
                        sipServerPojoEdit.setDialTableJsonList(new ArrayList<>());

                        for (int dialIndex = 0; dialIndex < 6; dialIndex++) {
                            sipServerPojoEdit.getDialTableJsonList().add(new JDialTableJson());
                        }
                    }

                    frmSipServer.setVisible(true);
                } else {
                    // A cleared selection hides the editor.
                    frmSipServer.setVisible(false);
                }

                target.add(frmSipServer);
            }
        });

        /** FORM SIP SERVER **/
        frmSipServer = new Form("frmSipServer");
        frmSipServer.setOutputMarkupPlaceholderTag(true);
        frmSipServer.setOutputMarkupId(true);
        // Hidden until a server is chosen in the dropdown.
        frmSipServer.setVisible(false);

        // Domain
        frmSipServer.add(new TextField("txtSipServerDomain", new PropertyModel(this, "sipServerPojoEdit.DOMAIN")).add(StringValidator.maximumLength(100)));

        // OutBSrv
        frmSipServer.add(new TextField("txtSipServerOutbsrv", new PropertyModel(this, "sipServerPojoEdit.OUTBSRV")).add(StringValidator.maximumLength(100)));

        // Porta
        frmSipServer.add(new TextField("txtSipServerPort", new PropertyModel(this, "sipServerPojoEdit.PORT"), Integer.class).setRequired(true).add(new RangeValidator(1, 65534)));

        // Domain Alt
        frmSipServer.add(new TextField("txtSipServerDomainAlternative", new PropertyModel(this, "sipServerPojoEdit.DOMAIN_A")).add(StringValidator.maximumLength(100)));

        // OutBSrv Alt
        frmSipServer.add(new TextField("txtSipServerOutbsrvAlternative", new PropertyModel(this, "sipServerPojoEdit.OUTBSRV_A")).add(StringValidator.maximumLength(100)));

        // Porta Alt
        frmSipServer.add(new TextField("txtSipServerPortAlternative", new PropertyModel(this, "sipServerPojoEdit.PORT_A"), Integer.class).setRequired(true).add(new RangeValidator(1, 65534)));

        // TimeFr
        frmSipServer.add(new TextField("txtSipServerTimefr", new PropertyModel(this, "sipServerPojoEdit.TIMEFR"), Integer.class).setRequired(true).add(new RangeValidator(1, 3)));

        // CodecTe
        frmSipServer.add(new TextField("txtSipServerCodecTe", new PropertyModel(this, "sipServerPojoEdit.CODEC_TE"), Integer.class).setRequired(true).add(new RangeValidator(96, 127)));

        // Fax Mode
        frmSipServer.add(ddcSipServerFaxMode = new DropDownChoice("ddcSipServerFaxMode", new PropertyModel(this, "selectedSipServerFaxMode"), sipFaxModeList));
        // The starting label is set by the server-change handler, not here.
        ddcSipServerFaxMode.setRequired(true);

        // Lec Hab
        frmSipServer.add(new CheckBox("chkSipServerLecHab", new PropertyModel(this, "sipServerPojoEdit.LEC_HAB")));

        // Vad Hab
        frmSipServer.add(new CheckBox("chkSipServerVadHab", new PropertyModel(this, "sipServerPojoEdit.VAD_HAB")));

        // Cng Hab
        frmSipServer.add(new CheckBox("chkSipServerCngHab", new PropertyModel(this, "sipServerPojoEdit.CNG_HAB")));

        // Agc Hab
        frmSipServer.add(new CheckBox("chkSipServerAgcHab", new PropertyModel(this, "sipServerPojoEdit.AGC_HAB")));

        // Codec Offer List
        frmSipServer.add(lstCodecOffer = new ListMultipleChoice("sltCodecOffer", new PropertyModel(this, "codecOfferListSelected"), new PropertyModel(this, "codecOfferList")));
        // The markup ids let the add and remove buttons redraw both lists through Ajax.
        lstCodecOffer.setOutputMarkupId(true);

        // Add Codec
        frmSipServer.add(new AjaxButton("btnAddCodec") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                // As a submit button, this first runs the form's validation, and invalid input
                // sends it to onError instead. It appends each highlighted offer while the order
                // list is shorter than the offer list, so the order never grows beyond that size.
                // For example, with 4 offers and 3 ordered codecs, only the first of two
                // highlighted offers is added.
                for (JCodecOfferJson codec : codecOfferListSelected) {
                    if (codecOrderList.size() < codecOfferList.size()) {
                        codecOrderList.add(codec);
                    }
                }

                target.add(lstCodecOffer, lstCodecOrder);
            }

            @Override
            protected void onError(final AjaxRequestTarget target, final Form<?> form) {
                target.add(getFeedback());
            }
        });

        // Rem Codec
        frmSipServer.add(new AjaxButton("btnRemCodec") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form form) {
                // Removes, for each highlighted codec, the first equal entry in the order list.
                for (JCodecOfferJson codec : codecOrderListSelected) {
                    codecOrderList.remove(codec);
                }

                target.add(lstCodecOffer, lstCodecOrder);
            }

            @Override
            protected void onError(final AjaxRequestTarget target, final Form<?> form) {
                target.add(getFeedback());
            }
        });

        // Codec Order List
        frmSipServer.add(lstCodecOrder = new ListMultipleChoice("sltCodecOrder", new PropertyModel(this, "codecOrderListSelected"), new PropertyModel(this, "codecOrderList")));
        lstCodecOrder.setOutputMarkupId(true);

        // SubscUser
        frmSipServer.add(new TextField("txtSipServerSubscUser", new PropertyModel(this, "sipServerPojoEdit.SUBSCUSER")).add(StringValidator.maximumLength(20)));

        // SubscPass
        frmSipServer.add(new PasswordTextField("txtSipServerSubscPass", new PropertyModel(this, "sipServerPojoEdit.SUBSCPASS")).setResetPassword(false).add(StringValidator.maximumLength(20)));

        // SubscPort
        frmSipServer.add(new TextField("txtSipServerSubscPort", new PropertyModel(this, "sipServerPojoEdit.SUBSCPORT"), Integer.class).setRequired(true).add(new RangeValidator(0, 65535)));

        // SubscTim
        frmSipServer.add(new TextField("txtSipServerSubscTim", new PropertyModel(this, "sipServerPojoEdit.SUBSCTIM"), Integer.class).setRequired(true).add(new RangeValidator(300, 65535)));

        // SubscRegT
        frmSipServer.add(txtSipServerSubscRegT = new TextField("txtSipServerSubscRegT", new PropertyModel(this, "sipServerPojoEdit.SUBSCREGT"), Integer.class));

        txtSipServerSubscRegT.setOutputMarkupId(true);
        // The range check runs only while the field is enabled. The registration checkbox below
        // decides whether it is enabled and required.
        txtSipServerSubscRegT.add(new RangeValidator(60, 3600));

        frmSipServer.add(new AjaxCheckBox("chkSipServerSubscRegTRegistry", new PropertyModel(this, "subscRegTRegistry")) {

            @Override
            protected void onUpdate(final AjaxRequestTarget target) {
                // Keeps the field's enabled and required states in step with the checkbox. The
                // field is redrawn on its own, without submitting the form.
                txtSipServerSubscRegT.setEnabled(subscRegTRegistry);
                txtSipServerSubscRegT.setRequired(subscRegTRegistry);

                target.add(txtSipServerSubscRegT);
            }
        });

        // Dial Table
        frmSipServer.add(new ListView("grdDialTable", new PropertyModel(this, "sipServerPojoEdit.dialTableJsonList")) {
            @Override
            protected void populateItem(final ListItem item) {
                final JDialTableJson dialTableItem = (JDialTableJson) item.getModelObject();

                // Each dial row's ORIG is bound to the row object inside the copy and accepts up
                // to 12 characters from digits, ?, t and T.
                item.add(new TextField("txtOrig", new PropertyModel(dialTableItem, "ORIG")).add(new PatternValidator("^[0-9?tT]+$")).add(StringValidator.maximumLength(12)));
            }
        });

        // Botão Aplicar
        frmSipServer.add(new AjaxSubmitLink("btnSipServerApply") {

            @Override
            protected void onSubmit(final AjaxRequestTarget target, final Form<?> form) {
                // Blank domain and outbound server fields, including the alternatives, are stored
                // as empty strings rather than null.
                if (JValidate.isNullOrEmpty(sipServerPojoEdit.getDOMAIN())) {
                    sipServerPojoEdit.setDOMAIN("");
                }

                if (JValidate.isNullOrEmpty(sipServerPojoEdit.getOUTBSRV())) {
                    sipServerPojoEdit.setOUTBSRV("");
                }

                if (JValidate.isNullOrEmpty(sipServerPojoEdit.getDOMAIN_A())) {
                    sipServerPojoEdit.setDOMAIN_A("");
                }

                if (JValidate.isNullOrEmpty(sipServerPojoEdit.getOUTBSRV_A())) {
                    sipServerPojoEdit.setOUTBSRV_A("");
                }

                // FAXMODE is stored as the position of the chosen fax-mode label.
                sipServerPojoEdit.setFAXMODE(Integer.valueOf(ddcSipServerFaxMode.getModelValue()));

                List<JCodecOrderJson> codecOrderJsonList = new ArrayList<>();

                // The codec order is stored as PT values only, in the order the order list shows.
                for (JCodecOfferJson codecOfferSelected : codecOrderList) {
                    JCodecOrderJson codecOrderJson = new JCodecOrderJson();
                    codecOrderJson.setPT(codecOfferSelected.getPt());
                    codecOrderJsonList.add(codecOrderJson);
                }

                sipServerPojoEdit.setCodecOrderJsonList(codecOrderJsonList);

                // An unchecked registration is stored as SUBSCREGT 0, which the change handler
                // later reads back as unchecked.
                if (!subscRegTRegistry) {
                    sipServerPojoEdit.setSUBSCREGT(0);
                }

                // On every Apply, SUBSCAUTH is set to the same value as SUBSCUSER.
                sipServerPojoEdit.setSUBSCAUTH(sipServerPojoEdit.getSUBSCUSER());

                // The copy replaces the original server entry only here; before this the server
                // list is untouched.
                gatewayJson.getSipJson().getSipServerJsonList().set(selectedItemSipServer, sipServerPojoEdit);

                // Clearing the dropdown matches the hidden editor, so the user picks a server
                // again to make another edit.
                ddcSipServer.setModelObject(null);

                frmSipServer.setVisible(false);

                target.add(ddcSipServer, frmSipServer, getFeedback());
            }

            @Override
            protected void onError(final AjaxRequestTarget target, final Form<?> form) {
                target.add(getFeedback());
            }
        });

        // Link Cancelar
        frmSipServer.add(new AjaxLink("lnkCancel") {

            @Override
            public void onClick(final AjaxRequestTarget target) {
                // Discards the copy by clearing the selection and hiding the editor; nothing is
                // submitted.
                ddcSipServer.setModelObject(null);

                frmSipServer.setVisible(false);

                target.add(ddcSipServer, frmSipServer);
            }
        });

        // Adicionar Form
        frmGateway.add(frmSipServer);

        /** SLOT **/
        validateNullObjects();

        // DropDownChoice
        frmGateway.add(ddcSlot = new DropDownChoice("ddcSlot", new PropertyModel(this, "selectedSlot"), new PropertyModel(this, "gatewayJson.slotJsonList")));
        ddcSlot.setOutputMarkupId(true);
        // On each slot change, resets the port editor and loads every slot dropdown from the newly
        // selected slot.
        ddcSlot.add(new AjaxFormComponentUpdatingBehavior("change") {
            @Override
            protected void onUpdate(final AjaxRequestTarget target) {
                if (selectedSlot != null) {
                    ctnSlot.setVisible(true);

                    // Inicializa DropDownChoice
                    ddcSlotPort.setModelObject(null);

                    // Esconde Form
                    frmSlotPort.setVisible(false);

                    // Inicializa DropDownChoices
                    ddcSlotPerfil.setModelObject(slotPerfilList.get(selectedSlot.getPERFIL() != null ? selectedSlot.getPERFIL() : 5));
                    // Boolean fields map false or missing to label 0 and true to label 1. PERFIL,
                    // just above, falls back to code 5 instead of 0.
                    ddcSlotUnidir.setModelObject(slotUnidirList.get(selectedSlot.getUNIDIR() != null ? selectedSlot.getUNIDIR() ? 1 : 0 : 0));
                    ddcSlotMfcRep.setModelObject(slotMfcRepList.get(selectedSlot.getMFCREP() != null ? selectedSlot.getMFCREP() ? 1 : 0 : 0));
                    ddcSlotMfcIdA.setModelObject(slotMfcIdAList.get(selectedSlot.getMFCIDA() != null ? selectedSlot.getMFCIDA() ? 1 : 0 : 0));
                    ddcSlotMFCLows.setModelObject(slotMFCLowsList.get(selectedSlot.getMFCLOWS() != null ? selectedSlot.getMFCLOWS() ? 1 : 0 : 0));
                    // Numeric codes select the label at that position, with 0 when the value is
                    // missing.
                    ddcSlotMode.setModelObject(slotModeList.get(selectedSlot.getMODE() != null ? selectedSlot.getMODE() : 0));
                    ddcSlotPTDDC.setModelObject(slotPTDDCList.get(selectedSlot.getPTDDC() != null ? selectedSlot.getPTDDC() : 0));
                    ddcSlotPTDAT.setModelObject(slotPTDATList.get(selectedSlot.getPTDAT() != null ? selectedSlot.getPTDAT() : 0));
                    ddcSlotPTTDAT.setModelObject(slotPTTDATList.get(selectedSlot.getPTTDAT() != null ? selectedSlot.getPTTDAT() : 0));
                    ddcSlotPTMFC.setModelObject(slotPTMFCList.get(selectedSlot.getPTMFC() != null ? selectedSlot.getPTMFC() : 0));
                    ddcSlotPRIPTMP.setModelObject(slotPRIPTMPList.get(selectedSlot.getPRIPTMP() != null ? selectedSlot.getPRIPTMP() : 0));
                    ddcSlotPRISWTY.setModelObject(slotPRISWTYList.get(selectedSlot.getPRISWTY() != null ? selectedSlot.getPRISWTY() : 0));
                    ddcSlotPRITXCP.setModelObject(slotPRITXCPList.get(selectedSlot.getPRITXCP() != null ? selectedSlot.getPRITXCP() : 0));
                    ddcSlotPRICDTY.setModelObject(slotPRICDTYList.get(selectedSlot.getPRICDTY() != null ? selectedSlot.getPRICDTY() : 0));
                    ddcSlotPRIT200.setModelObject(slotPRIT200List.get(selectedSlot.getPRIT200() != null ? selectedSlot.getPRIT200() : 0));
                    ddcSlotPRIT203.setModelObject(slotPRIT203List.get(selectedSlot.getPRIT203() != null ? selectedSlot.getPRIT203() : 0));
                    ddcSlotPRIT305.setModelObject(slotPRIT305List.get(selectedSlot.getPRIT305() != null ? selectedSlot.getPRIT305() : 0));
                    ddcSlotPRIK.setModelObject(slotPRIKList.get(selectedSlot.getPRIK() != null ? selectedSlot.getPRIK() : 0));
                } else {
                    // Clearing the slot selection hides the whole slot container.
                    ctnSlot.setVisible(false);
                }

                // Atualiza ctnSlot
                target.add(ctnSlot);
            }
        });

        // Adicionar DropDownChoice
        frmGateway.add(ddcSlot);

        ctnSlot = new WebMarkupContainer("ctnSlot");
        ctnSlot.setOutputMarkupPlaceholderTag(true);
        ctnSlot.setOutputMarkupId(true);
        // The container starts hidden and is shown just below when there is a slot to select.
        ctnSlot.setVisible(false);
        if (gatewayJson.getSlotJsonList() != null && !gatewayJson.getSlotJsonList().isEmpty()) {
            // Preselects the first slot when there is one. Setting the dropdown's model sets
            // selectedSlot through the property model, and the slot dropdowns built below read
            // selectedSlot for their starting labels, so this must run before they are built.
            ddcSlot.setModelObject(gatewayJson.getSlotJsonList().get(0));

            ctnSlot.setVisible(true);
        }

        // Fields bound by "selectedSlot." paths follow whichever slot is selected and write
        // directly into it when the form is submitted.
        ctnSlot.add(new TextField("txtSlotIp", new PropertyModel(this, "selectedSlot.slotIp")).setEnabled(false));

        ctnSlot.add(new TextField("txtSlotTosRtp", new PropertyModel(this, "selectedSlot.TOS_RTP"), Integer.class).setRequired(true).add(new RangeValidator(0, 255)));

        ctnSlot.add(new TextField("txtSlotIniRtp", new PropertyModel(this, "selectedSlot.INI_RTP"), Integer.class).setRequired(true).add(new RangeValidator(6032, 65534)));

        ctnSlot.add(new TextField("txtSlotGlbFls", new PropertyModel(this, "selectedSlot.GLB_FLS"), Integer.class).setRequired(true).add(new RangeValidator(1, 65534)));

        ctnSlot.add(new TextField("txtSlotPriosyn", new PropertyModel(this, "selectedSlot.PRIOSYN"), Integer.class).setRequired(true).add(new RangeValidator(0, 9)));

        // NCHAN is required and limited to 1 to 30.
        ctnSlot.add(new TextField("txtSlotNChan", new PropertyModel(this, "selectedSlot.NCHAN"), Integer.class).setRequired(true).add(new RangeValidator(1, 30)));

        ctnSlot.add(ddcSlotPerfil = new DropDownChoice("ddcSlotPerfil", new PropertyModel(this, "selectedSlotPerfil"), slotPerfilList));
        // PERFIL defaults to code 5, the sixth label, when there is no slot or no value.
        ddcSlotPerfil.setModelObject(slotPerfilList.get(selectedSlot != null && selectedSlot.getPERFIL() != null ? selectedSlot.getPERFIL() : 5));
        ddcSlotPerfil.setRequired(true);

        ctnSlot.add(ddcSlotUnidir = new DropDownChoice("ddcSlotUnidir", new PropertyModel(this, "selectedSlotUnidir"), slotUnidirList));
        // With no slot selected, this dropdown and the others below start on label 0, PERFIL
        // excepted.
        ddcSlotUnidir.setModelObject(slotUnidirList.get(selectedSlot != null && selectedSlot.getUNIDIR() != null ? selectedSlot.getUNIDIR() ? 1 : 0 : 0));
        ddcSlotUnidir.setRequired(true);

        ctnSlot.add(ddcSlotMfcRep = new DropDownChoice("ddcSlotMfcRep", new PropertyModel(this, "selectedSlotMfcRep"), slotMfcRepList));
        ddcSlotMfcRep.setModelObject(slotMfcRepList.get(selectedSlot != null && selectedSlot.getMFCREP() != null ? selectedSlot.getMFCREP() ? 1 : 0 : 0));
        ddcSlotMfcRep.setRequired(true);

        ctnSlot.add(ddcSlotMfcIdA = new DropDownChoice("ddcSlotMfcIdA", new PropertyModel(this, "selectedSlotMfcIdA"), slotMfcIdAList));
        ddcSlotMfcIdA.setModelObject(slotMfcIdAList.get(selectedSlot != null && selectedSlot.getMFCIDA() != null ? selectedSlot.getMFCIDA() ? 1 : 0 : 0));
        ddcSlotMfcIdA.setRequired(true);

        ctnSlot.add(ddcSlotMFCLows = new DropDownChoice("ddcSlotMFCLows", new PropertyModel(this, "selectedSlotMFCLows"), slotMFCLowsList));
        ddcSlotMFCLows.setModelObject(slotMFCLowsList.get(selectedSlot != null && selectedSlot.getMFCLOWS() != null ? selectedSlot.getMFCLOWS() ? 1 : 0 : 0));
        ddcSlotMFCLows.setRequired(true);

        // These checkboxes bind straight to the slot's boolean fields.
        ctnSlot.add(new CheckBox("chkSlotSync", new PropertyModel(this, "selectedSlot.SYNC")));

        ctnSlot.add(new CheckBox("chkSlotCRC4Tx", new PropertyModel(this, "selectedSlot.CRC4TX")));

        ctnSlot.add(new CheckBox("chkSlotCRC4Iw", new PropertyModel(this, "selectedSlot.CRC4IW")));

        ctnSlot.add(ddcSlotMode = new DropDownChoice("ddcSlotMode", new PropertyModel(this, "selectedSlotMode"), slotModeList));
        ddcSlotMode.setModelObject(slotModeList.get(selectedSlot != null && selectedSlot.getMODE() != null ? selectedSlot.getMODE() : 0));
        ddcSlotMode.setRequired(true);

        ctnSlot.add(new TextField("txtSlotNDigitT", new PropertyModel(this, "selectedSlot.NDIGTT"), Integer.class).setRequired(true).add(new RangeValidator(0, 15)));

        ctnSlot.add(new TextField("txtSlotLateAns", new PropertyModel(this, "selectedSlot.LATE_ANS"), Integer.class).setRequired(true).add(new RangeValidator(0, 3)));

        ctnSlot.add(ddcSlotPTDDC = new DropDownChoice("ddcSlotPTDDC", new PropertyModel(this, "selectedSlotPTDDC"), slotPTDDCList));
        ddcSlotPTDDC.setModelObject(slotPTDDCList.get(selectedSlot != null && selectedSlot.getPTDDC() != null ? selectedSlot.getPTDDC() : 0));
        ddcSlotPTDDC.setRequired(true);

        ctnSlot.add(ddcSlotPTDAT = new DropDownChoice("ddcSlotPTDAT", new PropertyModel(this, "selectedSlotPTDAT"), slotPTDATList));
        ddcSlotPTDAT.setModelObject(slotPTDATList.get(selectedSlot != null && selectedSlot.getPTDAT() != null ? selectedSlot.getPTDAT() : 0));
        ddcSlotPTDAT.setRequired(true);

        ctnSlot.add(ddcSlotPTTDAT = new DropDownChoice("ddcSlotPTTDAT", new PropertyModel(this, "selectedSlotPTTDAT"), slotPTTDATList));
        ddcSlotPTTDAT.setModelObject(slotPTTDATList.get(selectedSlot != null && selectedSlot.getPTTDAT() != null ? selectedSlot.getPTTDAT() : 0));
        ddcSlotPTTDAT.setRequired(true);

        ctnSlot.add(ddcSlotPTMFC = new DropDownChoice("ddcSlotPTMFC", new PropertyModel(this, "selectedSlotPTMFC"), slotPTMFCList));
        ddcSlotPTMFC.setModelObject(slotPTMFCList.get(selectedSlot != null && selectedSlot.getPTMFC() != null ? selectedSlot.getPTMFC() : 0));
        ddcSlotPTMFC.setRequired(true);

        ctnSlot.add(ddcSlotPRIPTMP = new DropDownChoice("ddcSlotPRIPTMP", new PropertyModel(this, "selectedSlotPRIPTMP"), slotPRIPTMPList));
        ddcSlotPRIPTMP.setModelObject(slotPRIPTMPList.get(selectedSlot != null && selectedSlot.getPRIPTMP() != null ? selectedSlot.getPRIPTMP() : 0));
        ddcSlotPRIPTMP.setRequired(true);

        ctnSlot.add(ddcSlotPRISWTY = new DropDownChoice("ddcSlotPRISWTY", new PropertyModel(this, "selectedSlotPRISWTY"), slotPRISWTYList));
        ddcSlotPRISWTY.setModelObject(slotPRISWTYList.get(selectedSlot != null && selectedSlot.getPRISWTY() != null ? selectedSlot.getPRISWTY() : 0));
        ddcSlotPRISWTY.setRequired(true);

        ctnSlot.add(ddcSlotPRITXCP = new DropDownChoice("ddcSlotPRITXCP", new PropertyModel(this, "selectedSlotPRITXCP"), slotPRITXCPList));
        ddcSlotPRITXCP.setModelObject(slotPRITXCPList.get(selectedSlot != null && selectedSlot.getPRITXCP() != null ? selectedSlot.getPRITXCP() : 0));
        ddcSlotPRITXCP.setRequired(true);

        ctnSlot.add(ddcSlotPRICDTY = new DropDownChoice("ddcSlotPRICDTY", new PropertyModel(this, "selectedSlotPRICDTY"), slotPRICDTYList));
        ddcSlotPRICDTY.setModelObject(slotPRICDTYList.get(selectedSlot != null && selectedSlot.getPRICDTY() != null ? selectedSlot.getPRICDTY() : 0));
        ddcSlotPRICDTY.setRequired(true);

        ctnSlot.add(new TextField("txtSlotPRIN200", new PropertyModel(this, "selectedSlot.PRIN200"), Integer.class).setRequired(true).add(new RangeValidator(0, 7)));

        ctnSlot.add(ddcSlotPRIT200 = new DropDownChoice("ddcSlotPRIT200", new PropertyModel(this, "selectedSlotPRIT200"), slotPRIT200List));
        ddcSlotPRIT200.setModelObject(slotPRIT200List.get(selectedSlot != null && selectedSlot.getPRIT200() != null ? selectedSlot.getPRIT200() : 0));
        ddcSlotPRIT200.setRequired(true);

        ctnSlot.add(ddcSlotPRIT203 = new DropDownChoice("ddcSlotPRIT203", new PropertyModel(this, "selectedSlotPRIT203"), slotPRIT203List));
        ddcSlotPRIT203.setModelObject(slotPRIT203List.get(selectedSlot != null && selectedSlot.getPRIT203() != null ? selectedSlot.getPRIT203() : 0));
        ddcSlotPRIT203.setRequired(true);

        ctnSlot.add(ddcSlotPRIT305 = new DropDownChoice("ddcSlotPRIT305", new PropertyModel(this, "selectedSlotPRIT305"), slotPRIT305List));
        ddcSlotPRIT305.setModelObject(slotPRIT305List.get(selectedSlot != null && selectedSlot.getPRIT305() != null ? selectedSlot.getPRIT305() : 0));
        ddcSlotPRIT305.setRequired(true);

        ctnSlot.add(ddcSlotPRIK = new DropDownChoice("ddcSlotPRIK", new PropertyModel(this, "selectedSlotPRIK"), slotPRIKList));
        ddcSlotPRIK.setModelObject(slotPRIKList.get(selectedSlot != null && selectedSlot.getPRIK() != null ? selectedSlot.getPRIK() : 0));
        ddcSlotPRIK.setRequired(true);

        // Adicionar DropDownChoice Port
        ctnSlot.add(ddcSlotPort = new DropDownChoice("ddcSlotPort", new PropertyModel(this, "selectedSlotPort"), new PropertyModel(this, "selectedSlot.portJsonList")));
        // The port choices come from the selected slot's port list, re-read on each render, so
        // they follow slot changes.
        ddcSlotPort.setOutputMarkupId(true);
        // On port change, stages every port value in page fields so the port sub-form can be
        // cancelled without touching the port.
        ddcSlotPort.add(new AjaxFormComponentUpdatingBehavior("change") {

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                if (selectedSlotPort != null) {
                    // Maps the stored FXO_FLG code to its label, with 0 when it is absent.
                    selectedSlotPortFxoFlg = slotPortFxoFlgList.get(selectedSlotPort.getFXO_FLG() != null ? selectedSlotPort.getFXO_FLG() : 0);

                    slotPortIndFls = selectedSlotPort.getIND_FLS();

                    // Each checkbox reads one FXS_FLG bit through activatedBit. These bit
                    // positions must match the ones Apply sets.
                    slotPortFxsFlgMwiBloq = activatedBit(selectedSlotPort.getFXS_FLG(), 0);
                    slotPortFxsFlgBinaFsk = activatedBit(selectedSlotPort.getFXS_FLG(), 9);
                    slotPortFxsFlgBlocking = activatedBit(selectedSlotPort.getFXS_FLG(), 2);
                    slotPortFxsFlgRevPolarity = activatedBit(selectedSlotPort.getFXS_FLG(), 10);
                    slotPortFxsFlgNoVoice = activatedBit(selectedSlotPort.getFXS_FLG(), 4);

                    // DTMF sensitivity is a two-bit field: bit 6 adds 1 and bit 7 adds 2 to the
                    // label index. For example, FXS_FLG 192 has both bits set and selects the
                    // fourth label, while 128 selects the third.
                    int dtmfSensib = activatedBit(selectedSlotPort.getFXS_FLG(), 6) ? 1 : 0;
                    dtmfSensib += activatedBit(selectedSlotPort.getFXS_FLG(), 7) ? 2 : 0;

                    selectedSlotPortDtmfSensib = slotPortDtmfSensibList.get(dtmfSensib);

                    slotPortFxsFlgBreakAlim = activatedBit(selectedSlotPort.getFXS_FLG(), 16);
                    slotPortFxsFlgVoiceRefuse = activatedBit(selectedSlotPort.getFXS_FLG(), 17);
                    slotPortFxsFlgDataFax = activatedBit(selectedSlotPort.getFXS_FLG(), 18);
                    slotPortFxsFlgFornecIdA = activatedBit(selectedSlotPort.getFXS_FLG(), 19);
                    // Terminal type and final character use one bit each, bits 20 and 22; a set
                    // bit selects label 1.
                    selectedSlotPortFxsFlgTerminalType = slotPortFxsFlgTerminalTypeList.get(activatedBit(selectedSlotPort.getFXS_FLG(), 20) ? 1 : 0);
                    selectedSlotPortFxsFlgCharFin = slotPortFxsFlgCharFinList.get(activatedBit(selectedSlotPort.getFXS_FLG(), 22) ? 1 : 0);

                    frmSlotPort.setVisible(true);
                } else {
                    frmSlotPort.setVisible(false);
                }

                // The sub-form is redrawn whether it was just shown or hidden.
                target.add(frmSlotPort);
            }
        });

        /** FORM PORT **/
        frmSlotPort = new Form("frmSlotPort");
        frmSlotPort.setOutputMarkupPlaceholderTag(true);
        frmSlotPort.setOutputMarkupId(true);
        // Hidden until a port is chosen.
        frmSlotPort.setVisible(false);

        // FxoFlg
        frmSlotPort.add(ddcSlotPortFxoFlg = new DropDownChoice("ddcSlotPortFxoFlg", new PropertyModel(this, "selectedSlotPortFxoFlg"), slotPortFxoFlgList));
        ddcSlotPortFxoFlg.setRequired(true);

        // FxsFlgBlocking
        frmSlotPort.add(new CheckBox("chkSlotPortFxsFlgBlocking", new PropertyModel(this, "slotPortFxsFlgBlocking")));

        // FxsFlgNoVoice
        frmSlotPort.add(new CheckBox("chkSlotPortFxsFlgNoVoice", new PropertyModel(this, "slotPortFxsFlgNoVoice")));

        // IndFls
        frmSlotPort.add(new TextField("txtSlotPortIndFls", new PropertyModel(this, "slotPortIndFls"), Integer.class).setRequired(true).add(new RangeValidator(0, 65534)));

        // FxsFlgBinaFsk
        frmSlotPort.add(new CheckBox("chkSlotPortFxsFlgBinaFsk", new PropertyModel(this, "slotPortFxsFlgBinaFsk")));

        // FxsFlgMwiBloq
        frmSlotPort.add(new CheckBox("chkSlotPortFxsFlgMwiBloq", new PropertyModel(this, "slotPortFxsFlgMwiBloq")));

        // FxsFlgRevPolarity
        frmSlotPort.add(new CheckBox("chkSlotPortFxsFlgRevPolarity", new PropertyModel(this, "slotPortFxsFlgRevPolarity")));

        // FxsFlgDtmfSensib
        frmSlotPort.add(ddcSlotPortDtmfSensib = new DropDownChoice("ddcSlotPortDtmfSensib", new PropertyModel(this, "selectedSlotPortDtmfSensib"), slotPortDtmfSensibList));
        ddcSlotPortDtmfSensib.setRequired(true);

        // FxsFlgBreakAlim
        frmSlotPort.add(new CheckBox("chkSlotPortFxsFlgBreakAlim", new PropertyModel(this, "slotPortFxsFlgBreakAlim")));

        // FxsFlgVoiceRefuse
        frmSlotPort.add(new CheckBox("chkSlotPortFxsFlgVoiceRefuse", new PropertyModel(this, "slotPortFxsFlgVoiceRefuse")));

        // FxsFlgDataFax
        frmSlotPort.add(new CheckBox("chkSlotPortFxsFlgDataFax", new PropertyModel(this, "slotPortFxsFlgDataFax")));

        // FxsFlgFornecIdA
        frmSlotPort.add(new CheckBox("chkSlotPortFxsFlgFornecIdA", new PropertyModel(this, "slotPortFxsFlgFornecIdA")));

        // FxsFlgTerminalType
        frmSlotPort.add(ddcSlotPortFxsFlgTerminalType = new DropDownChoice("ddcSlotPortFxsFlgTerminalType", new PropertyModel(this, "selectedSlotPortFxsFlgTerminalType"), slotPortFxsFlgTerminalTypeList));
        ddcSlotPortFxsFlgTerminalType.setRequired(true);

        // FxsFlgCharFin
        frmSlotPort.add(ddcSlotPortFxsFlgCharFin = new DropDownChoice("ddcSlotPortFxsFlgCharFin", new PropertyModel(this, "selectedSlotPortFxsFlgCharFin"), slotPortFxsFlgCharFinList));
        ddcSlotPortFxsFlgCharFin.setRequired(true);

        // HotLine
        frmSlotPort.add(new TextField("txtSlotPortFxsHotLine", new PropertyModel(this, "selectedSlotPort.HOTL")).add(StringValidator.maximumLength(19)).add(new PatternValidator("^[0-9]+$")).setOutputMarkupId(true));

        // Botão Aplicar
        frmSlotPort.add(new AjaxSubmitLink("btnSlotPortApply") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // FXO_FLG is stored as the position of the chosen label.
                selectedSlotPort.setFXO_FLG(Integer.valueOf(ddcSlotPortFxoFlg.getModelValue()));
                selectedSlotPort.setIND_FLS(slotPortIndFls);

                // The sensitivity index is the position of the chosen label, or 0 when nothing is
                // chosen.
                int selectedDtmfSensib = 0;
                if (selectedSlotPortDtmfSensib != null) {
                    selectedDtmfSensib = ddcSlotPortDtmfSensib.getChoices().indexOf(selectedSlotPortDtmfSensib);
                }

                // Rebuilds FXS_FLG from the staged values. Only the positions listed here are set,
                // so any other bits the port had are not carried over. Sensitivity 1, 2 and 3 add
                // 64, 128 and 192. Bits 20 and 22 are set by comparing the chosen label text with
                // fixed strings, so they depend on the label text rather than the label's
                // position. For example, MWI block and reverse polarity with sensitivity 2 give 1
                // + 1024 + 128 = 1153.
                selectedSlotPort.setFXS_FLG(
                        (slotPortFxsFlgMwiBloq ? 1 << 0 : 0)
                        + (slotPortFxsFlgBinaFsk ? 1 << 9 : 0)
                        + (slotPortFxsFlgBlocking ? 1 << 2 : 0)
                        + (slotPortFxsFlgRevPolarity ? 1 << 10 : 0)
                        + (slotPortFxsFlgNoVoice ? 1 << 4 : 0)
                        + ((selectedDtmfSensib == 1) ? 1 << 6 : 0)
                        + ((selectedDtmfSensib == 2) ? 1 << 7 : 0)
                        + ((selectedDtmfSensib == 3) ? (1 << 6) + (1 << 7) : 0)
                        + (slotPortFxsFlgBreakAlim ? 1 << 16 : 0)
                        + (slotPortFxsFlgVoiceRefuse ? 1 << 17 : 0)
                        + (slotPortFxsFlgDataFax ? 1 << 18 : 0)
                        + (slotPortFxsFlgFornecIdA ? 1 << 19 : 0)
                        + ("Teledex".equals(selectedSlotPortFxsFlgTerminalType) ? 1 << 20 : 0)
                        + ("*".equals(selectedSlotPortFxsFlgCharFin) ? 1 << 22 : 0));

                // A blank HOTL is stored as an empty string.
                if (JValidate.isNullOrEmpty(selectedSlotPort.getHOTL())) {
                    selectedSlotPort.setHOTL("");
                }

                // Hides the editor and clears the port selection, so the next port choice opens a
                // freshly staged form.
                frmSlotPort.setVisible(false);
                ddcSlotPort.setModelObject(null);

                target.add(frmSlotPort, ddcSlotPort, getFeedback());
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });

        // Link Cancelar
        frmSlotPort.add(new AjaxLink("lnkCancel") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Nothing reaches the port here: the staged values live in page fields, and this
                // link does not submit the form.
                ddcSlotPort.setModelObject(null);

                frmSlotPort.setVisible(false);

                // Redraws the whole slot container, so both the cleared port dropdown and the
                // hidden form update.
                target.add(ctnSlot);
            }
        });

        // Adicionar Form Port
        ctnSlot.add(frmSlotPort);

        // Adicionar Web Markup Container
        frmGateway.add(ctnSlot);

        /** ALARMS **/
        validateNullObjects();

        // SyslNiv
        int syslogNiv = gatewayJson.getAlarmsJson().getSYSL_NIV() != null ? gatewayJson.getAlarmsJson().getSYSL_NIV() : 0;

        // Decodes SYSL_NIV into two switches worth 1 and 8; for example, 9 turns both on. Any
        // other value leaves both at their false defaults.
        switch (syslogNiv) {
            case 0:
                alarmsSyslNiv0 = false;
                alarmsSyslNiv3 = false;
                break;
            case 1:
                alarmsSyslNiv0 = true;
                alarmsSyslNiv3 = false;
                break;
            case 8:
                alarmsSyslNiv0 = false;
                alarmsSyslNiv3 = true;
                break;
            case 9:
                alarmsSyslNiv0 = true;
                alarmsSyslNiv3 = true;
                break;
        }

        // SyslNiv bit 3
        frmGateway.add(new CheckBox("chkAlarmsSyslNiv3", new PropertyModel(this, "alarmsSyslNiv3")));

        // Tmax Pws
        frmGateway.add(new TextField("txtAlarmsPowerSupplyTemp", new PropertyModel(gatewayJson.getAlarmsJson(), "TMAX_PWS"), Integer.class).setRequired(true).add(new RangeValidator(0, 99)));

        // Tmax Slt
        frmGateway.add(new TextField("txtAlarmsSlotTemp", new PropertyModel(gatewayJson.getAlarmsJson(), "TMAX_SLT"), Integer.class).setRequired(true).add(new RangeValidator(0, 99)));

        // Opendoor
        frmGateway.add(new CheckBox("chkAlarmsOpendoor", new PropertyModel(gatewayJson.getAlarmsJson(), "OPENDOOR")));

        // NoBreak
        frmGateway.add(ddcAlarmsNoBreak = new DropDownChoice("ddcAlarmsNoBreak", new PropertyModel(this, "selectedAlarmsNoBreak"), alarmsNoBreakList));
        // Starts on the label at the stored NO_BREAK code, or code 0 when the value is absent.
        ddcAlarmsNoBreak.setModelObject(alarmsNoBreakList.get(gatewayJson.getAlarmsJson() != null && gatewayJson.getAlarmsJson().getNO_BREAK() != null ? gatewayJson.getAlarmsJson().getNO_BREAK() : 0));
        ddcAlarmsNoBreak.setRequired(true);

        // AjaxSyslNiv0
        frmGateway.add(new AjaxCheckBox("chkAlarmsSyslNiv0", new PropertyModel(this, "alarmsSyslNiv0")) {

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                // The syslog server field is enabled only while the first switch is on.
                txtAlarmsSyslSrv.setEnabled(alarmsSyslNiv0);

                target.add(txtAlarmsSyslSrv);
            }
        });

        // SyslSrv
        frmGateway.add(txtAlarmsSyslSrv = new TextField("txtAlarmsSyslSrv", new PropertyModel(gatewayJson.getAlarmsJson(), "SYSL_SRV")));
        txtAlarmsSyslSrv.add(StringValidator.maximumLength(15));
        txtAlarmsSyslSrv.add(new PatternValidator(IP_REG_EXP));
        // Because the field is disabled whenever the first switch is off, the server has to be
        // filled in only while that switch is on. Save empties SYSL_SRV when the switch is off.
        txtAlarmsSyslSrv.setEnabled(alarmsSyslNiv0);
        txtAlarmsSyslSrv.setOutputMarkupId(true);
        txtAlarmsSyslSrv.setRequired(true);

        // FanPlcy
        frmGateway.add(new CheckBox("chkAlarmsFanPlcy", new PropertyModel(gatewayJson.getAlarmsJson(), "FAN_PLCY")));

        /** TDMROUTE **/
        // Form
        frmTdmRoute = new Form("frmTdmRoute");
        frmTdmRoute.setOutputMarkupPlaceholderTag(true);
        frmTdmRoute.setOutputMarkupId(true);
        // Hidden until the New link or a row's Edit link opens it.
        frmTdmRoute.setVisible(false);

        // Adicionar Web Markup Container
        WebMarkupContainer ctnTdmRouteCreate = new WebMarkupContainer("ctnTdmRouteCreate");
        // Holds the route-number dropdown; it is shown only when a route is being created.
        ctnTdmRouteCreate.setOutputMarkupId(true);

        // DropDownChoice
        ctnTdmRouteCreate.add(new DropDownChoice("ddcTdmRoute", new PropertyModel(this, "selectedTdmRoute"), new PropertyModel(this, "tdmRouteList")).setRequired(true));

        frmTdmRoute.add(ctnTdmRouteCreate);

        // Adicionar Web Markup Container
        WebMarkupContainer ctnTdmRouteUpdate = new WebMarkupContainer("ctnTdmRouteUpdate");
        // Holds the read-only route number; it is shown only when a route is being edited.
        ctnTdmRouteUpdate.setOutputMarkupId(true);

        // Num
        ctnTdmRouteUpdate.add(new TextField("txtTdmRouteNum", new PropertyModel(this, "tdmRoutePojoEdit.num")).setEnabled(false));

        frmTdmRoute.add(ctnTdmRouteUpdate);

        // Trname
        frmTdmRoute.add(new TextField("txtTdmRouteName", new PropertyModel(this, "tdmRoutePojoEdit.TRNAME")).setRequired(true).add(StringValidator.maximumLength(17)));

        // Truser
        frmTdmRoute.add(new TextField("txtTdmRouteUser", new PropertyModel(this, "tdmRoutePojoEdit.TRUSER")).setRequired(true).add(StringValidator.maximumLength(31)));

        // Trpasw
        frmTdmRoute.add(new TextField("txtTdmRoutePasw", new PropertyModel(this, "tdmRoutePojoEdit.TRPASW")).setRequired(true).add(StringValidator.maximumLength(23)));

        // Trtreg
        TextField txtTdmRouteRegistryTime;
        frmTdmRoute.add(txtTdmRouteRegistryTime = new TextField("txtTdmRouteTreg", new PropertyModel(this, "tdmRoutePojoEdit.TRTREG"), Integer.class));
        txtTdmRouteRegistryTime.setOutputMarkupId(true);
        // tdmRouteReg is false when the page is built, so the field starts disabled and not
        // required. Both follow registration from then on.
        txtTdmRouteRegistryTime.setRequired(tdmRouteReg);
        txtTdmRouteRegistryTime.setEnabled(tdmRouteReg);
        // When enabled, the registry time must be 600 to 65535. The New link's default of 600 is
        // the lower bound.
        txtTdmRouteRegistryTime.add(new RangeValidator(600, 65535));

        frmTdmRoute.add(new AjaxCheckBox("chkTdmRouteReg", new PropertyModel(this, "tdmRouteReg")) {

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                // A disabled field is not validated.
                txtTdmRouteRegistryTime.setEnabled(tdmRouteReg);
                txtTdmRouteRegistryTime.setRequired(tdmRouteReg);

                target.add(txtTdmRouteRegistryTime);
            }
        });

        // Trtenp
        frmTdmRoute.add(new TextField("txtTdmRouteTenp", new PropertyModel(this, "tdmRoutePojoEdit.TRTENP"), Integer.class).setRequired(true).add(new RangeValidator(5, 65535)));

        // Trtatp
        frmTdmRoute.add(new TextField("txtTdmRouteTatp", new PropertyModel(this, "tdmRoutePojoEdit.TRTATP"), Integer.class).setRequired(true).add(new RangeValidator(5, 65535)));

        // Trmaxc
        frmTdmRoute.add(new TextField("txtTdmRouteMaxC", new PropertyModel(this, "tdmRoutePojoEdit.TRMAXC"), Integer.class).setRequired(true).add(new RangeValidator(0, 255)));

        // Criterio Validacao Registro
        frmTdmRoute.add(ddcTdmRouteCrit = new DropDownChoice("ddcTdmRouteCrit", new PropertyModel(this, "selectedTdmRouteCrit"), tdmRouteCritList));
        ddcTdmRouteCrit.setRequired(true);

        // Trearly
        frmTdmRoute.add(new CheckBox("chkTdmRouteEarly", new PropertyModel(this, "tdmRoutePojoEdit.TREARLY")));

        // Botão Aplicar
        frmTdmRoute.add(new AjaxSubmitLink("btnTdmRouteApply") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                if (!tdmRouteReg) {
                    // Registration off is stored as TRTREG 0, which Edit later reads back as off.
                    tdmRoutePojoEdit.setTRTREG(0);
                }

                // TRCRIT is stored as the position of the chosen criterion label.
                tdmRoutePojoEdit.setTRCRIT(Integer.valueOf(ddcTdmRouteCrit.getModelValue()));

                // A null num marks a route created by the New link: it takes the picked number and
                // is appended. Edited routes are clones that keep their num, and they replace the
                // entry at their index.
                if (tdmRoutePojoEdit.getNum() == null) {
                    tdmRoutePojoEdit.setNum(selectedTdmRoute);

                    gatewayJson.getTdmRouteJsonList().add(tdmRoutePojoEdit);
                } else {
                    gatewayJson.getTdmRouteJsonList().set(selectedItemTdmRoute, tdmRoutePojoEdit);
                }

                frmTdmRoute.setVisible(false);

                // Keeps the list sorted after every apply, which is the order the Edit and Clear
                // links take their indices from. The sort uses the route type's natural ordering.
                Collections.sort(gatewayJson.getTdmRouteJsonList());

                target.add(frmTdmRoute, ctnTdmRouteList);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });

        // Link Cancelar
        frmTdmRoute.add(new AjaxLink("lnkCancel") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                frmTdmRoute.setVisible(false);

                target.add(frmTdmRoute);
            }
        });

        // Adicionar Form
        frmGateway.add(frmTdmRoute);

        // Link Novo Tronco
        frmGateway.add(new AjaxLink("lnkTdmRouteNew") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                // Defaults for a new route: registration on with TRTREG 600, TRTENP 5, TRTATP 7,
                // TRMAXC 180 and TREARLY true, each inside its field's range. The num stays null
                // so that Apply treats the route as new.
                tdmRoutePojoEdit = new JTdmRouteJson();
                tdmRoutePojoEdit.setTRTREG(600);
                tdmRoutePojoEdit.setTRTENP(5);
                tdmRoutePojoEdit.setTRTATP(7);
                tdmRoutePojoEdit.setTRMAXC(180);
                tdmRoutePojoEdit.setTREARLY(true);

                tdmRouteReg = true;
                // The criterion starts on the first label, code 0.
                selectedTdmRouteCrit = tdmRouteCritList.get(0);

                ctnTdmRouteCreate.setVisible(true);

                ctnTdmRouteUpdate.setVisible(false);

                // Syncs the registry-time field with the registration switch that was just turned
                // on.
                txtTdmRouteRegistryTime.setEnabled(tdmRouteReg);
                txtTdmRouteRegistryTime.setRequired(tdmRouteReg);

                frmTdmRoute.setVisible(true);

                target.add(frmTdmRoute);
            }
        });
        // A missing list is created empty. An existing list is sorted once here, so list positions
        // agree with the order used after each apply.
        if (gatewayJson.getTdmRouteJsonList() == null) {
            gatewayJson.setTdmRouteJsonList(new ArrayList<>());
        } else {
            Collections.sort(gatewayJson.getTdmRouteJsonList());
        }

        // Web Markup Container
        ctnTdmRouteList = new WebMarkupContainer("ctnTdmRouteList");
        ctnTdmRouteList.setOutputMarkupId(true);

        // ListVIew
        ctnTdmRouteList.add(new ListView("grdTdmRoute", new PropertyModel(this, "gatewayJson.tdmRouteJsonList")) {
            @Override
            protected void populateItem(final ListItem item) {
                final JTdmRouteJson tdmRoute = (JTdmRouteJson) item.getModelObject();

                item.add(new Label("lblTdmRouteNum", tdmRoute.getNum()));

                item.add(new Label("lblTdmRouteName", tdmRoute.getTRNAME()));

                // Link Editar
                item.add(new AjaxLink("lnkEdit") {

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Remembers the row's position in the sorted list for Apply.
                        selectedItemTdmRoute = item.getIndex();

                        try {
                            tdmRoutePojoEdit = tdmRoute.clone();
                        } catch (CloneNotSupportedException ex) {
                            logger.fine("Falha ao clonar objeto.");
                        }

                        // Registration is on when TRTREG is nonzero.
                        tdmRouteReg = tdmRoutePojoEdit.getTRTREG() != 0;

                        txtTdmRouteRegistryTime.setEnabled(tdmRouteReg);
                        txtTdmRouteRegistryTime.setRequired(tdmRouteReg);

                        // Selects the label at the stored TRCRIT code, or code 0 when it is
                        // absent.
                        selectedTdmRouteCrit = tdmRouteCritList.get(tdmRoutePojoEdit.getTRCRIT() != null ? tdmRoutePojoEdit.getTRCRIT() : 0);

                        ctnTdmRouteCreate.setVisible(false);

                        ctnTdmRouteUpdate.setVisible(true);

                        frmTdmRoute.setVisible(true);

                        target.add(frmTdmRoute);
                    }
                });

                // Link Limpar
                item.add(new AjaxLink("lnkCleanTdmRoute") {

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Removes the route by its position in the sorted list.
                        selectedItemTdmRoute = item.getIndex();

                        if (gatewayJson.getTdmRouteJsonList().get(selectedItemTdmRoute) != null) {
                            gatewayJson.getTdmRouteJsonList().remove(selectedItemTdmRoute);
                        }

                        // Returns the route's number to the free list and sorts it, so the number
                        // dropdown stays in ascending order.
                        tdmRouteList.add(tdmRoute.getNum());

                        Collections.sort(tdmRouteList);

                        target.add(frmTdmRoute, ctnTdmRouteList);
                    }
                });

                // Remove o número já usado da lista de números disponíveis
                if (tdmRouteList.contains(tdmRoute.getNum())) {
                    // Because getNum returns an Integer, this call resolves to remove(Object) and
                    // removes the value. Passing an int would remove by position instead.
                    tdmRouteList.remove(tdmRoute.getNum());
                }
            }
        });

        // Adicionar Web Markup Container
        frmGateway.add(ctnTdmRouteList);

        /** TIMERS **/
        // Inid
        frmGateway.add(new TextField("txtTimerInid", new PropertyModel(gatewayJson.getTimersJson(), "TM_INID"), Integer.class).setRequired(true).add(new RangeValidator(3, 60)));

        // Novd
        frmGateway.add(new TextField("txtTimerNovd", new PropertyModel(gatewayJson.getTimersJson(), "TM_NOVD"), Integer.class).setRequired(true).add(new RangeValidator(3, 60)));

        // Bipc
        frmGateway.add(new TextField("txtTimerBipc", new PropertyModel(gatewayJson.getTimersJson(), "TM_BIPC"), Integer.class).setRequired(true).add(new RangeValidator(5, 30)));

        // Mddc
        frmGateway.add(new TextField("txtTimerMddc", new PropertyModel(gatewayJson.getTimersJson(), "TM_MDDC"), Integer.class).setRequired(true).add(new RangeValidator(300, 4100)));

        // Bddc
        frmGateway.add(new TextField("txtTimerBddc", new PropertyModel(gatewayJson.getTimersJson(), "TM_BDDC"), Integer.class).setRequired(true).add(new RangeValidator(300, 4100)));

        // Flsh
        frmGateway.add(new TextField("txtTimerFlsh", new PropertyModel(gatewayJson.getTimersJson(), "TM_FLSH"), Integer.class).setRequired(true).add(new RangeValidator(112, 4100)));

        // Bkpw
        frmGateway.add(new TextField("txtTimerBkpw", new PropertyModel(gatewayJson.getTimersJson(), "TM_BKPW"), Integer.class).setRequired(true).add(new RangeValidator(1, 10)));

        // Autd
        frmGateway.add(new TextField("txtTimerAutd", new PropertyModel(gatewayJson.getTimersJson(), "TM_AUTD"), Integer.class).setRequired(true).add(new RangeValidator(0, 1800)));

        // Cnfl
        frmGateway.add(new TextField("txtTimerCnfl", new PropertyModel(gatewayJson.getTimersJson(), "TM_CNFL"), Integer.class).setRequired(true).add(new RangeValidator(1, 20)));

        // T1
        frmGateway.add(new TextField("txtTimerT1", new PropertyModel(gatewayJson.getTimersJson(), "TM_T1"), Integer.class).setRequired(true).add(new RangeValidator(1, 15)));

        // T2
        frmGateway.add(new TextField("txtTimerT2", new PropertyModel(gatewayJson.getTimersJson(), "TM_T2"), Integer.class).setRequired(true).add(new RangeValidator(1, 15)));

        // Dsto
        frmGateway.add(new TextField("txtTimerDsto", new PropertyModel(gatewayJson.getTimersJson(), "TM_DSTO"), Integer.class).setRequired(true).add(new RangeValidator(1, 15)));

        // Hotl
        frmGateway.add(new TextField("txtTimerHotl", new PropertyModel(gatewayJson.getTimersJson(), "TM_HOTL"), Integer.class).setRequired(true).add(new RangeValidator(1, 10)));

        /** PLANUM **/
        // Form
        frmPlanum = new Form("frmPlanum");
        frmPlanum.setOutputMarkupPlaceholderTag(true);
        frmPlanum.setOutputMarkupId(true);
        // Hidden until a row's Edit link opens it; PLANUM rows are only edited, never added here.
        frmPlanum.setVisible(false);

        // Dial
        TextField txtPlanumDial;
        frmPlanum.add(txtPlanumDial = new TextField("txtPlanumDial", new PropertyModel(this, "planumPojoEdit.DIAL")));
        txtPlanumDial.setRequired(true);
        // The pattern rejects "!". The field is disabled whenever DIAL carries that prefix, so a
        // blocked DIAL is not checked against it.
        txtPlanumDial.add(new PatternValidator("^[0-9*]+$"));
        txtPlanumDial.add(StringValidator.maximumLength(5));
        txtPlanumDial.setOutputMarkupId(true);

        // Description
        frmPlanum.add(new TextField("txtPlanumDescription", new PropertyModel(this, "planumPojoEdit.description")).setEnabled(false));

        // Writable
        frmPlanum.add(new AjaxCheckBox("chkPlanumWritable", new PropertyModel(this, "planumWritable")) {

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                // Unchecking writable disables the field and stores DIAL as "!" plus the number
                // captured when Edit was clicked; checking it stores the bare number. For example,
                // "123" becomes "!123" and back again.
                txtPlanumDial.setEnabled(planumWritable);

                planumPojoEdit.setDIAL(planumWritable ? planumDialTemp : "!" + planumDialTemp);

                target.add(txtPlanumDial);
            }
        });

        // Botão Aplicar
        frmPlanum.add(new AjaxSubmitLink("btnPlanumApply") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // A blank DIAL is stored as an empty string.
                if (JValidate.isNullOrEmpty(planumPojoEdit.getDIAL())) {
                    planumPojoEdit.setDIAL("");
                }

                // Replaces the row at its index, then re-sorts, because an edited DIAL may change
                // the row's place.
                gatewayJson.getPlanumJsonList().set(selectedItemPlanum, planumPojoEdit);

                Collections.sort(gatewayJson.getPlanumJsonList());

                frmPlanum.setVisible(false);

                target.add(ctnPlanumList, frmPlanum);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });

        // Link Cancelar
        frmPlanum.add(new AjaxLink("lnkCancel") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                frmPlanum.setVisible(false);

                target.add(frmPlanum);
            }
        });

        // Adicionar Form
        frmGateway.add(frmPlanum);

        /** LISTA **/
        ctnPlanumList = new WebMarkupContainer("ctnPlanumList");
        ctnPlanumList.setOutputMarkupId(true);

        // ListVIew
        ctnPlanumList.add(new ListView("grdPlanum", new PropertyModel(this, "gatewayJson.planumJsonList")) {
            @Override
            protected void populateItem(final ListItem item) {
                final JPlanumJson planum = (JPlanumJson) item.getModelObject();

                item.add(new Label("lblPlanumDial", planum.getDIAL()));

                item.add(new Label("lblPlanumDescription", planum.getDescription()));

                // Link Editar
                item.add(new AjaxLink("lnkEdit") {
                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        selectedItemPlanum = item.getIndex();

                        try {
                            planumPojoEdit = planum.clone();

                            // Splits the DIAL into a writable flag and the bare number; for
                            // example, "!123" gives writable false and "123".
                            planumDialTemp = planumPojoEdit.getDIAL();

                            planumWritable = !planumDialTemp.contains("!");

                            // Guarda o número sem o prefixo de bloqueio
                            planumDialTemp = planumDialTemp.replace("!", "");

                            // The field is enabled only for writable rows.
                            txtPlanumDial.setEnabled(planumWritable);
                        } catch (CloneNotSupportedException ex) {
                            logger.fine("Falha ao clonar objeto.");
                        }

                        frmPlanum.setVisible(true);

                        target.add(frmPlanum);
                    }
                });

                // Rows with actioncode 65534 stay in the list but are not shown; item indices
                // still count them.
                if (planum.getActioncode() == 65534) {
                    item.setVisible(false);
                }
            }
        });

        // Adicionar Lista
        frmGateway.add(ctnPlanumList);

        // Adicionar DDC
        frmGateway.add(ddcDidccrWhite = new DropDownChoice("ddcDidccrWhite", new PropertyModel(this, "selectedDdcDidccrWhite"), didccrWhiteList));
        // A true WHITL selects label 1; false or absent selects label 0.
        ddcDidccrWhite.setModelObject(didccrWhiteList.get(gatewayJson.getDidccrJson() != null && gatewayJson.getDidccrJson().getWHITL() != null ? gatewayJson.getDidccrJson().getWHITL() ? 1 : 0 : 0));
        ddcDidccrWhite.setRequired(true);

        // CcrTbl
        if (gatewayJson.getDidccrJson().getCcrTblJsonList() == null) {
            // Created before the sub-form, New link and list view, which all read this list.
            gatewayJson.getDidccrJson().setCcrTblJsonList(new ArrayList<>());
        }

        /** FORM **/
        frmDidccrCcrTbl = new Form("frmDidccrCcrTbl");
        frmDidccrCcrTbl.setOutputMarkupPlaceholderTag(true);
        frmDidccrCcrTbl.setOutputMarkupId(true);
        frmDidccrCcrTbl.setVisible(false);

        // Número
        frmDidccrCcrTbl.add(new TextField("txtDidccrCcrTblNum", new PropertyModel(this, "selectedItemDidccrCcrTblNum")).setEnabled(false));

        // CCRL
        frmDidccrCcrTbl.add(new TextField("txtDidccrCcrTblCcrl", new PropertyModel(this, "didccrCcrTblPojoEdit.CCRL")).add(new PatternValidator("^[0-9?\\[\\]]+$")).add(StringValidator.maximumLength(23)).setRequired(true));

        // Botão Aplicar
        frmDidccrCcrTbl.add(new AjaxSubmitLink("btnDidccrCcrTblApply") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // Same set-or-append rule as the other editable lists, keyed on
                // selectedItemDidccrCcrTbl.
                if (selectedItemDidccrCcrTbl < gatewayJson.getDidccrJson().getCcrTblJsonList().size()) {
                    gatewayJson.getDidccrJson().getCcrTblJsonList().set(selectedItemDidccrCcrTbl, didccrCcrTblPojoEdit);
                } else {
                    gatewayJson.getDidccrJson().getCcrTblJsonList().add(didccrCcrTblPojoEdit);
                }

                // Shows the New link below 50 rows and hides it at 50.
                if (gatewayJson.getDidccrJson().getCcrTblJsonList().size() < DIDCCRCCRTBLMAXROWS) {
                    lnkDidccrCcrTblNew.setVisible(true);
                } else {
                    lnkDidccrCcrTblNew.setVisible(false);
                }

                frmDidccrCcrTbl.setVisible(false);

                target.add(frmDidccrCcrTbl, ctnDidccrCcrTblList, lnkDidccrCcrTblNew);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                target.add(getFeedback());
            }
        });

        // Link Cancelar
        frmDidccrCcrTbl.add(new AjaxLink("lnkCancel") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                frmDidccrCcrTbl.setVisible(false);

                target.add(frmDidccrCcrTbl);
            }
        });

        // Adicionar Form
        frmGateway.add(frmDidccrCcrTbl);

        /** LINK NOVO **/
        lnkDidccrCcrTblNew = new AjaxLink("lnkDidccrCcrTblNew") {

            @Override
            public void onClick(AjaxRequestTarget target) {
                didccrCcrTblPojoEdit = new JCcrJson();

                // The new row targets the end of the list, so Apply appends it.
                selectedItemDidccrCcrTbl = gatewayJson.getDidccrJson().getCcrTblJsonList().size();
                selectedItemDidccrCcrTblNum = selectedItemDidccrCcrTbl + 1;

                frmDidccrCcrTbl.setVisible(true);

                target.add(frmDidccrCcrTbl);
            }
        };
        lnkDidccrCcrTblNew.setOutputMarkupPlaceholderTag(true);
        lnkDidccrCcrTblNew.setOutputMarkupId(true);
        // Hidden at first render when the table already holds 50 rows.
        if (gatewayJson.getDidccrJson().getCcrTblJsonList().size() == DIDCCRCCRTBLMAXROWS) {
            lnkDidccrCcrTblNew.setVisible(false);
        }
        frmGateway.add(lnkDidccrCcrTblNew);

        /** LISTA **/
        ctnDidccrCcrTblList = new WebMarkupContainer("ctnDidccrCcrTblList");
        ctnDidccrCcrTblList.setOutputMarkupId(true);

        // ListVIew
        ctnDidccrCcrTblList.add(new ListView("grdDidccrCcrTbl", new PropertyModel(this, "gatewayJson.didccrJson.ccrTblJsonList")) {
            @Override
            protected void populateItem(final ListItem item) {
                final JCcrJson ccr = (JCcrJson) item.getModelObject();

                // The displayed number is the row's position plus one.
                item.add(new Label("lblDidccrCcrTblNum", item.getIndex() + 1));

                item.add(new Label("lblDidccrCcrTblCcrl", ccr.getCCRL()));

                // Link Editar
                item.add(new AjaxLink("lnkEditDidccrCcrTbl") {

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        selectedItemDidccrCcrTbl = item.getIndex();
                        selectedItemDidccrCcrTblNum = item.getIndex() + 1;

                        try {
                            // The form edits a clone, so Cancel leaves the row untouched.
                            didccrCcrTblPojoEdit = ccr.clone();
                        } catch (CloneNotSupportedException ex) {
                            logger.fine("Falha ao clonar objeto.");
                        }

                        frmDidccrCcrTbl.setVisible(true);

                        target.add(frmDidccrCcrTbl);
                    }
                });

                // Link Limpar
                item.add(new AjaxLink("lnkCleanDidccrCcrTbl") {

                    @Override
                    public void onClick(AjaxRequestTarget target) {
                        // Removes the row by position; the following rows shift up.
                        gatewayJson.getDidccrJson().getCcrTblJsonList().remove(item.getIndex());

                        if (gatewayJson.getDidccrJson().getCcrTblJsonList().size() < DIDCCRCCRTBLMAXROWS) {
                            lnkDidccrCcrTblNew.setVisible(true);
                        }

                        target.add(ctnDidccrCcrTblList, lnkDidccrCcrTblNew);
                    }
                });
            }
        });

        // Adicionar Lista
        frmGateway.add(ctnDidccrCcrTblList);

        /** SNMP **/
        frmGateway.add(new AjaxCheckBox("chkSysSnmp", new PropertyModel(this, "sysSnmp")) {

            @Override
            protected void onUpdate(AjaxRequestTarget target) {
                if (sysSnmp) {
                    // Turning SNMP on sets the port to 161 and turning it off sets it to 0,
                    // replacing any port entered earlier.
                    gatewayJson.getSysJson().setSNMP_PORTA(161);
                } else {
                    gatewayJson.getSysJson().setSNMP_PORTA(0);
                }

                txtSysSnmpPorta.setEnabled(sysSnmp);

                target.add(txtSysSnmpPorta);
            }
        });
        // Computed after the checkbox is created but before the first render, which is when the
        // checkbox reads this field.
        sysSnmp = gatewayJson.getSysJson().getSNMP_PORTA() != null && gatewayJson.getSysJson().getSNMP_PORTA() != 0;

        // SnmpPorta
        frmGateway.add(txtSysSnmpPorta = new TextField("txtSysSnmpPorta", new PropertyModel(gatewayJson.getSysJson(), "SNMP_PORTA"), Integer.class));
        txtSysSnmpPorta.add(new RangeValidator(0, 65535));
        txtSysSnmpPorta.setOutputMarkupId(true);
        // The port field is editable only while SNMP is on; its required and range checks run only
        // while it is enabled.
        txtSysSnmpPorta.setEnabled(sysSnmp);
        txtSysSnmpPorta.setRequired(true);

        // SnmpCommn
        frmGateway.add(new TextField("txtSysSnmpCommn", new PropertyModel(gatewayJson.getSysJson(), "SNMP_COMMN")).add(StringValidator.maximumLength(31)).setRequired(true));

        // SnmpContc
        frmGateway.add(new TextField("txtSysSnmpContc", new PropertyModel(gatewayJson.getSysJson(), "SNMP_CONTC")).add(StringValidator.maximumLength(31)));

        // SnmpLocal
        frmGateway.add(new TextField("txtSysSnmpLocal", new PropertyModel(gatewayJson.getSysJson(), "SNMP_LOCAL")).add(StringValidator.maximumLength(79)));

        // SnmpNms0
        frmGateway.add(new TextField("txtSysSnmpNms0", new PropertyModel(gatewayJson.getSysJson(), "SNMP_NMS0")).add(new PatternValidator(IP_REG_EXP)).add(StringValidator.maximumLength(15)));

        // SnmpNms1
        frmGateway.add(new TextField("txtSysSnmpNms1", new PropertyModel(gatewayJson.getSysJson(), "SNMP_NMS1")).add(new PatternValidator(IP_REG_EXP)).add(StringValidator.maximumLength(15)));

        // SnmpNms2
        frmGateway.add(new TextField("txtSysSnmpNms2", new PropertyModel(gatewayJson.getSysJson(), "SNMP_NMS2")).add(new PatternValidator(IP_REG_EXP)).add(StringValidator.maximumLength(15)));

        // SnmpNms3
        frmGateway.add(new TextField("txtSysSnmpNms3", new PropertyModel(gatewayJson.getSysJson(), "SNMP_NMS3")).add(new PatternValidator(IP_REG_EXP)).add(StringValidator.maximumLength(15)));

        // SnmpNms4
        frmGateway.add(new TextField("txtSysSnmpNms4", new PropertyModel(gatewayJson.getSysJson(), "SNMP_NMS4")).add(new PatternValidator(IP_REG_EXP)).add(StringValidator.maximumLength(15)));

        /** BOTÃO SALVAR **/
        frmGateway.add(new AjaxSubmitLink("btnSaveConfig") {

            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // Copies the entity's version into the JSON before the other fields are adjusted.
                gatewayJson.setVersion(gateway.getVersion());

                // A blank alias is stored as an empty string; it also becomes the entity's name
                // further down.
                if (JValidate.isNullOrEmpty(gatewayJson.getSysJson().getALIAS())) {
                    gatewayJson.getSysJson().setALIAS("");
                }

                if (JValidate.isNullOrEmpty(gatewayJson.getSysJson().getFLASH_STR())) {
                    gatewayJson.getSysJson().setFLASH_STR("");
                }

                // The numeric id comes from the entity, and GMT goes back to its string form; for
                // example, -3 becomes "-3".
                gatewayJson.getSysJson().setNUMERIC_ID(gateway.getNumericId());
                gatewayJson.getSysJson().setGMT(sysGmt.toString());

                // The dropdown codes are the positions of the chosen labels.
                gatewayJson.getSysJson().setICMP_STAT(Integer.valueOf(ddcSysIcmpStat.getModelValue()));
                gatewayJson.getSysJson().setIDIOMA(Integer.valueOf(ddcSysIdioma.getModelValue()));
                gatewayJson.getSysJson().setTONALP(Integer.valueOf(ddcSysTonalPerfil.getModelValue()));

                // An empty access list is saved with one blank entry numbered 1, so the saved list
                // is never empty.
                if (gatewayJson.getSysJson().getAccessJsonList().isEmpty()) {
                    JAccessJson access = new JAccessJson();
                    access.setNumber(1);
                    access.setNAME("");
                    access.setPASSWORD("");
                    access.setACCOUNT("");

                    gatewayJson.getSysJson().getAccessJsonList().add(access);
                }

                // Rewrites the numbers from positions; for example, after the second of three rows
                // is removed, the remaining two become 1 and 2.
                for (int i = 0; i < gatewayJson.getSysJson().getAccessJsonList().size(); i++) {
                    gatewayJson.getSysJson().getAccessJsonList().get(i).setNumber(i + 1);
                }

                // An empty SurvAnsw list is saved with one entry whose ID is an empty string.
                if (gatewayJson.getSysJson().getSurvAnswJsonList().isEmpty()) {
                    JSurvAnswJson survAnsw = new JSurvAnswJson();
                    survAnsw.setID("");

                    gatewayJson.getSysJson().getSurvAnswJsonList().add(survAnsw);
                }

                // FAXEV is stored as the position of the chosen label.
                gatewayJson.getSipJson().setFAXEV(Integer.valueOf(ddcSipFaxev.getModelValue()));

                // Only the slot selected at save time receives the dropdown codes. Other slots
                // keep the codes they were loaded with, although their text and checkbox edits
                // were already written in place.
                if (selectedSlot != null) {
                    selectedSlot.setPERFIL(Integer.valueOf(ddcSlotPerfil.getModelValue()));
                    // Two-label dropdowns become booleans, with position 1 as true.
                    selectedSlot.setUNIDIR(Integer.valueOf(ddcSlotUnidir.getModelValue()) == 1);
                    selectedSlot.setMFCREP(Integer.valueOf(ddcSlotMfcRep.getModelValue()) == 1);
                    selectedSlot.setMFCIDA(Integer.valueOf(ddcSlotMfcIdA.getModelValue()) == 1);
                    selectedSlot.setMFCLOWS(Integer.valueOf(ddcSlotMFCLows.getModelValue()) == 1);
                    selectedSlot.setMODE(Integer.valueOf(ddcSlotMode.getModelValue()));
                    selectedSlot.setPTDDC(Integer.valueOf(ddcSlotPTDDC.getModelValue()));
                    selectedSlot.setPTDAT(Integer.valueOf(ddcSlotPTDAT.getModelValue()));
                    selectedSlot.setPTTDAT(Integer.valueOf(ddcSlotPTTDAT.getModelValue()));
                    selectedSlot.setPTMFC(Integer.valueOf(ddcSlotPTMFC.getModelValue()));
                    selectedSlot.setPRIPTMP(Integer.valueOf(ddcSlotPRIPTMP.getModelValue()));
                    selectedSlot.setPRISWTY(Integer.valueOf(ddcSlotPRISWTY.getModelValue()));
                    selectedSlot.setPRITXCP(Integer.valueOf(ddcSlotPRITXCP.getModelValue()));
                    selectedSlot.setPRICDTY(Integer.valueOf(ddcSlotPRICDTY.getModelValue()));
                    selectedSlot.setPRIT200(Integer.valueOf(ddcSlotPRIT200.getModelValue()));
                    selectedSlot.setPRIT203(Integer.valueOf(ddcSlotPRIT203.getModelValue()));
                    selectedSlot.setPRIT305(Integer.valueOf(ddcSlotPRIT305.getModelValue()));
                    selectedSlot.setPRIK(Integer.valueOf(ddcSlotPRIK.getModelValue()));
                }

                // Alarms
                gatewayJson.getAlarmsJson().setNO_BREAK(Integer.valueOf(ddcAlarmsNoBreak.getModelValue()));
                // Recombines the switches into SYSL_NIV: 1 for the first, 8 for the second, 9 for
                // both and 0 for neither.
                if (alarmsSyslNiv0 && alarmsSyslNiv3) {
                    gatewayJson.getAlarmsJson().setSYSL_NIV(9);
                } else if (alarmsSyslNiv0 && !alarmsSyslNiv3) {
                    gatewayJson.getAlarmsJson().setSYSL_NIV(1);
                } else if (!alarmsSyslNiv0 && alarmsSyslNiv3) {
                    gatewayJson.getAlarmsJson().setSYSL_NIV(8);
                } else {
                    gatewayJson.getAlarmsJson().setSYSL_NIV(0);
                }

                // With the first switch off, the syslog server is stored as an empty string.
                if (!alarmsSyslNiv0) {
                    gatewayJson.getAlarmsJson().setSYSL_SRV("");
                }

                // Planum
                if (gatewayJson.getPlanumJsonList() != null && !gatewayJson.getPlanumJsonList().isEmpty()) {
                    // Ordena a lista
                    Collections.sort(gatewayJson.getPlanumJsonList());

                    // Rebuilds PLANUM in sorted order. Every item with actioncode 65534 is dropped
                    // and the rest get consecutive idx values from 0. A single final item with the
                    // next idx, an empty DIAL and actioncode 65534 is then appended. For example,
                    // three regular rows plus an old final row give idx 0, 1 and 2 and a new final
                    // row with idx 3.
                    List<JPlanumJson> planumJsonTempList = new ArrayList<>();
                    int index = 0;

                    for (JPlanumJson planumItem : gatewayJson.getPlanumJsonList()) {
                        // Ignora o item final (actioncode 65534), recriado abaixo
                        if (planumItem.getActioncode() != 65534) {
                            planumItem.setIdx(index++);

                            planumJsonTempList.add(planumItem);
                        }
                    }

                    JPlanumJson planumFinalItem = new JPlanumJson();
                    planumFinalItem.setIdx(index);
                    planumFinalItem.setDIAL("");
                    planumFinalItem.setActioncode(65534);
                    planumFinalItem.setDescription("Invalid dial");

                    planumJsonTempList.add(planumFinalItem);

                    // The rebuilt list replaces the old one; the list view reads it by path, so it
                    // picks up the new list.
                    gatewayJson.setPlanumJsonList(planumJsonTempList);
                }

                // Didccr
                gatewayJson.getDidccrJson().setWHITL(Integer.valueOf(ddcDidccrWhite.getModelValue()) == 1);

                // An empty CCR table is saved with one entry whose CCRL is an empty string.
                if (gatewayJson.getDidccrJson().getCcrTblJsonList().isEmpty()) {
                    // Entrada vazia quando a tabela não tem itens
                    JCcrJson ccr = new JCcrJson();
                    ccr.setCCRL("");

                    gatewayJson.getDidccrJson().getCcrTblJsonList().add(ccr);
                }

                // Snmp
                if (JValidate.isNullOrEmpty(gatewayJson.getSysJson().getSNMP_COMMN())) {
                    // Blank SNMP text fields are stored as empty strings rather than null.
                    gatewayJson.getSysJson().setSNMP_COMMN("");
                }

                if (JValidate.isNullOrEmpty(gatewayJson.getSysJson().getSNMP_CONTC())) {
                    gatewayJson.getSysJson().setSNMP_CONTC("");
                }

                if (JValidate.isNullOrEmpty(gatewayJson.getSysJson().getSNMP_LOCAL())) {
                    gatewayJson.getSysJson().setSNMP_LOCAL("");
                }

                if (JValidate.isNullOrEmpty(gatewayJson.getSysJson().getSNMP_NMS0())) {
                    gatewayJson.getSysJson().setSNMP_NMS0("");
                }

                if (JValidate.isNullOrEmpty(gatewayJson.getSysJson().getSNMP_NMS1())) {
                    gatewayJson.getSysJson().setSNMP_NMS1("");
                }

                if (JValidate.isNullOrEmpty(gatewayJson.getSysJson().getSNMP_NMS2())) {
                    gatewayJson.getSysJson().setSNMP_NMS2("");
                }

                if (JValidate.isNullOrEmpty(gatewayJson.getSysJson().getSNMP_NMS3())) {
                    gatewayJson.getSysJson().setSNMP_NMS3("");
                }

                if (JValidate.isNullOrEmpty(gatewayJson.getSysJson().getSNMP_NMS4())) {
                    gatewayJson.getSysJson().setSNMP_NMS4("");
                }

                // The entity's name follows the alias.
                gateway.setName(gatewayJson.getSysJson().getALIAS());

                if (gateway != null && gateway.getContent() != null) {
                    try {
                        // Atualiza os dados do gateway na base
                        gateway.setContent(new GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(gatewayJson));

                        // The entity is updated before the push task is created and before the
                        // user action is recorded.
                        gatewayDao.update(gateway);

                        // Creates a DATABASE push task for this serial number, with null as the
                        // third argument.
                        dynamicPush.createPushTask(gateway.getSerialNumber(), ETypePush.DATABASE, null);

                        // Records the serial number and the email of the session's client user.
                        alarmCenter.triggerSoftswitchUserAction("[" + gateway.getSerialNumber() + "] Gateway configuration applied by user " + JUserSession.get().getClientUser().getEmail());

                        // Sucesso ao salvar
                        getSession().info(getLocalizer().getString("msgSuccessSave", JFormGateway.this));
                    } catch (JsonSyntaxException ex) {
                        // Only a JsonSyntaxException is caught here; the user then gets the save
                        // error message.
                        logger.fine("Falha ao converter arquivo JGatewayJson em String.");

                        // Erro ao salvar
                        getSession().error(getLocalizer().getString("msgErrorSave", JFormGateway.this));
                    }
                }

                // Runs after the save attempt whether it succeeded or not. The message was put on
                // the session, so it survives the move to the list page.
                setResponsePage(JListGateway.class);
            }

            @Override
            protected void onError(AjaxRequestTarget target, Form<?> form) {
                // Validation failures anywhere in the outer form keep the user on the page and
                // redraw the feedback panel.
                target.add(getFeedback());
            }

        });

        // The whole form sits inside the configuration container, so hiding that container when
        // there is no usable configuration hides every section at once.
        ctnGatewayConfig.add(frmGateway);
        add(ctnGatewayConfig);

        add(new Link("lnkReturn") {

            @Override
            public void onClick() {
                // Leaves without saving; nothing edited on this page is written back to the
                // entity.
                setResponsePage(JListGateway.class);
            }
        });
    }

    /**
     * Tests a single bit of an FXS_FLG value. Only the listed positions get a mask; any other
     * position uses mask 0 and returns false. For example, input 192 with bit 7 gives 192 & 128 =
     * 128, which is above zero, so the result is true.
     */
    private boolean activatedBit(int input, int bit) {
        int mask;

        switch (bit) {
            case 0: // 1
                mask = 1 << 0;
                break;
            case 2: // 4
                mask = 1 << 2;
                break;
            case 4: // 16
                mask = 1 << 4;
                break;
            case 6: // 64
                mask = 1 << 6;
                break;
            case 7: // 128
                mask = 1 << 7;
                break;
            case 9: // 512
                mask = 1 << 9;
                break;
            case 10: // 1024
                mask = 1 << 10;
                break;
            case 16: // 65536
                mask = 1 << 16;
                break;
            case 17: // 131072
                mask = 1 << 17;
                break;
            case 18: // 262144
                mask = 1 << 18;
                break;
            case 19: // 524288
                mask = 1 << 19;
                break;
            case 20: // 1048576
                mask = 1 << 20;
                break;
            case 22: // 4194304
                mask = 1 << 22;
                break;
            // Nenhum bit
            default:
                // Positions that are not listed match nothing, so the result is always false for
                // them.
                mask = 0;
                break;
        }

        return (input & mask) > 0;
    }

    /**
     * Fills in any missing configuration sections with empty objects. It only creates what is
     * null, so calling it again never replaces a section that is already bound. A newly created
     * SIP section gets an empty server list and a newly created DIDCCR section gets an empty CCR
     * table; an existing section keeps its lists as they are.
     */
    private void validateNullObjects() {
        if (gatewayJson == null) {
            gatewayJson = new JGatewayJson();
        }

        if (gatewayJson.getSysJson() == null) {
            gatewayJson.setSysJson(new JSysJson());
        }

        if (gatewayJson.getSipJson() == null) {
            gatewayJson.setSipJson(new JSipJson());

            // The server list is created only together with a new SIP section.
            gatewayJson.getSipJson().setSipServerJsonList(new ArrayList<>());
        }

        if (gatewayJson.getSlotJsonList() == null) {
            gatewayJson.setSlotJsonList(new ArrayList<>());
        }

        if (gatewayJson.getAlarmsJson() == null) {
            gatewayJson.setAlarmsJson(new JAlarmsJson());
        }

        if (gatewayJson.getTimersJson() == null) {
            gatewayJson.setTimersJson(new JTimersJson());
        }

        if (gatewayJson.getDidccrJson() == null) {
            gatewayJson.setDidccrJson(new JDidccrJson());

            // The CCR table is created only together with a new DIDCCR section.
            gatewayJson.getDidccrJson().setCcrTblJsonList(new ArrayList<>());
        }
    }
}
