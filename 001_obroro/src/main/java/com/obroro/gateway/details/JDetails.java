/*
 * Shows the stored details of one gateway on a single page. The constructor calls loadData, then
 * initComponents. loadData parses the gateway's JSON content and, through a second lookup by
 * serial number, its port inventory, both with Gson. It also formats the last access time and
 * builds a map from interface type codes to localized names. initComponents then binds labels into
 * the parsed objects with property paths, lists the SIP servers, nests an interface view inside
 * each inventory slot, and adds a link back to the gateway list. If either JSON is empty or
 * malformed, its field stays null, the parse error is logged, and the page renders with those
 * values missing.
 */
package com.obroro.gateway.details;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obroro.gateway.database.json.JGatewayJson;
import com.obroro.gateway.database.json.JGatewayPortJson;
import com.obroro.gateway.database.json.JInterfaceJson;
import com.obroro.gateway.database.json.JSipServerJson;
import com.obroro.gateway.database.json.JSlotInfoJson;
import com.obroro.gateway.database.model.dao.IGatewayTelephonebaseDao;
import com.obroro.gateway.database.model.entity.JGatewayDatabase;
import com.obroro.gateway.database.model.entity.JGatewayTelephonebase;
import com.obroro.gateway.dynamicpush.IDynamicPush;
import com.obroro.gateway.modules.JListGateway;
import com.obroro.softswitch.webpage.page.JPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ejb.EJB;

import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.html.list.ListItem;
import org.apache.wicket.markup.html.list.ListView;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.PropertyModel;

/**
 * Classe responsável detalhar as configurações do Gateway.
 */
public final class JDetails extends JPage {

    /**
     * Recurso externo que representa a interface {@code IGatewayTelephonebaseDao} para acessar o banco de dados.
     */
    @EJB(name = "gateway-database/JGatewayTelephonebaseDao")
    private IGatewayTelephonebaseDao gatewayTelephonebaseDao;

    /**
     * Recurso externo que representa a utilidades de Dynamic Push.
     */
    @EJB(name = "gateway-dynamic-push/JDynamicPush")
    private IDynamicPush dynamicPush;

    /**
     * Variável que representa um objeto Gateway.
     */
    private final JGatewayDatabase gateway;

    /**
     * Representa um objeto Gateway convertido.
     */
    private JGatewayJson gatewayJson;

    /**
     * Representa as portas do Gateway convertidas.
     */
    private JGatewayPortJson gatewayPortJson;

    /**
     * Coleção com tipos de interfaces.
     */
    private Map<Integer, String> slotTypes;

    /**
     * Data do último acesso do Gateway.
     */
    private String lastAccess;

    /**
     * Lista de Servidores SIP.
     */
    private List<JSipServerJson> sipServerList;

    /**
     * Log de eventos.
     */
    private static final Logger logger = Logger.getLogger(JDetails.class.getName());

    /**
     * Método construtor da classe.
     *
     * @param gateway Gateway do banco de dados.
     */
    public JDetails(JGatewayDatabase gateway) {
        this.validateSession();
        this.gateway = gateway;
        // loadData must run first, because each PropertyModel built in initComponents keeps the
        // object reference it is given at that moment. A JSON object assigned after initComponents
        // would never reach those labels.
        this.loadData();
        this.initComponents();
    }

    /**
     * Método que carrega os dados.
     */
    private void loadData() {
        // One Gson instance is reused for both parses below.
        Gson gson = new Gson();

        // Missing or empty content skips parsing. A JsonSyntaxException is caught and logged at
        // FINE level. In both cases gatewayJson keeps its null value.
        if (this.gateway != null && !this.gateway.getContent().isEmpty()) {
            try {
                this.gatewayJson = gson.fromJson(this.gateway.getContent(), JGatewayJson.class);
            } catch (JsonSyntaxException e) {
                logger.fine("Falha ao converter arquivo " + JGatewayJson.class.getSimpleName() + ".");
            }
        }

        // lastAccess starts as an empty string, so the label renders blank when the push service
        // has no access time for this serial number.
        this.lastAccess = "";
        if (this.dynamicPush.getLastAccessBySerialNumber(this.gateway.getSerialNumber()) != null) {
            // The pattern gives day/month/year followed by 24-hour time with seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            this.lastAccess = sdf.format(this.dynamicPush.getLastAccessBySerialNumber(this.gateway.getSerialNumber()));
        }

        // The port inventory lives in a separate record keyed by the same serial number. Its
        // parsing follows the same empty-content and syntax-error rules as the gateway content
        // above.
        JGatewayTelephonebase gatewayTelephonebase = this.gatewayTelephonebaseDao.readBySerialNumber(this.gateway.getSerialNumber());
        if (gatewayTelephonebase != null && !gatewayTelephonebase.getContent().isEmpty()) {
            try {
                this.gatewayPortJson = gson.fromJson(gatewayTelephonebase.getContent(), JGatewayPortJson.class);
            } catch (JsonSyntaxException e) {
                logger.fine("Falha ao converter arquivo " + JGatewayPortJson.class.getSimpleName() + ".");
            }
        }

        // Maps interface type codes to localized names. Entry 9 also serves as the fallback for
        // unknown codes in the nested types view below.
        this.slotTypes = new HashMap<>();
        this.slotTypes.put(1, this.getLocalizer().getString("lblAnalogicExtension", this));
        this.slotTypes.put(2, this.getLocalizer().getString("lblAnalogicTrunk", this));
        this.slotTypes.put(3, this.getLocalizer().getString("lblDigitalTrunkCas", this));
        this.slotTypes.put(4, this.getLocalizer().getString("lblDigitalTrunkIsdn", this));
        this.slotTypes.put(5, this.getLocalizer().getString("lblDigitalExtension", this));
        this.slotTypes.put(6, this.getLocalizer().getString("lblDigitalExtensionOrbitGo", this));
        this.slotTypes.put(8, this.getLocalizer().getString("lblDigitalTrunkCasRecord", this));
        this.slotTypes.put(9, this.getLocalizer().getString("lblNullType", this));
        this.slotTypes.put(10, this.getLocalizer().getString("lblMediaGatewayChannel", this));
    }

    /**
     * Método responsável por inicializar os componentes na tela.
     */
    private void initComponents() {
        // Dotted paths such as "sysJson.ALIAS" are resolved from gatewayJson each time the label
        // renders.
        this.add(new Label("lblSysAlias", new PropertyModel(this.gatewayJson, "sysJson.ALIAS")));
        this.add(new Label("lblNumericId", new PropertyModel(this.gatewayJson, "sysJson.NUMERIC_ID")));
        this.add(new Label("lblModel", new PropertyModel(this.gatewayJson, "model")));
        // Version and serial number come from the database entity, not from the parsed JSON. The
        // serial number is passed as a fixed string instead of a model.
        this.add(new Label("lblVersion", new PropertyModel(this.gateway, "version")));
        this.add(new Label("lblSysMac", new PropertyModel(this.gatewayJson, "sysJson.mac")));
        this.add(new Label("lblSerialNumber", this.gateway.getSerialNumber()));
        // Bound to this page's own field, so the label shows the text prepared in loadData.
        this.add(new Label("lblLastAccess", new PropertyModel(this, "lastAccess")));
        this.add(new Label("lblSysLocip", new PropertyModel(this.gatewayJson, "sysJson.locip")));
        this.add(new Label("lblSysMask", new PropertyModel(this.gatewayJson, "sysJson.mask")));
        this.add(new Label("lblSysDefgw", new PropertyModel(this.gatewayJson, "sysJson.defgw")));
        this.add(new Label("lblSysDnspri", new PropertyModel(this.gatewayJson, "sysJson.dnspri")));
        this.add(new Label("lblSysDnssec", new PropertyModel(this.gatewayJson, "sysJson.dnssec")));

        // sipServerList is assigned only when the gateway JSON was parsed and holds a server list.
        // Otherwise the field stays null.
        if (gatewayJson != null && this.gatewayJson.getSipJson().getSipServerJsonList() != null) {
            this.sipServerList = this.gatewayJson.getSipJson().getSipServerJsonList();
        }

        // The list is read through a property model on this page, so the ListView fetches
        // sipServerList when it renders, not when it is built.
        this.add(new ListView<JSipServerJson>("grdSipServer", new PropertyModel<List<JSipServerJson>>(this, "sipServerList")) {

            @Override
            protected void populateItem(ListItem item) {
                JSipServerJson sipServer = (JSipServerJson) item.getModelObject();

                item.add(new Label("lblSipServer", sipServer.getNum()));
                item.add(new Label("lblSipServerIp", sipServer.getDOMAIN()));
                // Porta zero é exibida em branco.
                item.add(new Label("lblSipServerPort", sipServer.getPORT() == 0 ? "" : sipServer.getPORT()));
            }
        });

        Label lblNoInventory;
        // Placeholder text shown in place of the inventory table.
        this.add(lblNoInventory = new Label("lblNoInventory", this.getLocalizer().getString("lblNoInventory", this)));

        WebMarkupContainer ctnInventory = new WebMarkupContainer("ctnInventory");
        // Exactly one of the placeholder and the inventory container stays visible. The inventory
        // needs parsed port JSON with a non-null, non-empty slot list.
        if (this.gatewayPortJson != null && this.gatewayPortJson.getSlotInfoJsonList() != null && !this.gatewayPortJson.getSlotInfoJsonList().isEmpty()) {
            lblNoInventory.setVisible(false);
        } else {
            ctnInventory.setVisible(false);
        }

        // The slot list is copied into a new ArrayList, and a null list is replaced by an empty
        // one. This way the DataView always gets a list, even when its container is hidden.
        ctnInventory.add(new DataView<JSlotInfoJson>("slots", new ListDataProvider<>(new ArrayList<>(this.gatewayPortJson != null && this.gatewayPortJson.getSlotInfoJsonList() != null ? this.gatewayPortJson.getSlotInfoJsonList() : Collections.EMPTY_LIST))) {

            @Override
            protected void populateItem(Item item) {
                JSlotInfoJson slot = (JSlotInfoJson) item.getModelObject();

                // Position is zero-padded to two digits, so 3 is shown as "03" and 12 stays "12".
                item.add(new Label("position", String.format("%02d", slot.getPosition())));
                item.add(new Label("description", slot.getDescription()));
                item.add(new Label("serialNumber", slot.getSerialNumber()));
                item.add(new Label("version", slot.getVersion()));

                // Each slot builds its own nested view of interfaces. A null interface list
                // becomes an empty list, so the slot shows no type rows.
                DataView<JInterfaceJson> dataViewTypes = new DataView<JInterfaceJson>("types", new ListDataProvider<>(new ArrayList<>(slot.getInterfaceList() == null ? Collections.EMPTY_LIST : slot.getInterfaceList()))) {
                    @Override
                    protected void populateItem(Item item) {
                        JInterfaceJson interfaceJson = (JInterfaceJson) item.getModelObject();

                        // Tipos desconhecidos são exibidos como tipo nulo.
                        if (slotTypes.containsKey(interfaceJson.getType())) {
                            item.add(new Label("type", slotTypes.get(interfaceJson.getType())));
                        } else {
                            item.add(new Label("type", slotTypes.get(9)));
                        }

                        // For number 4 this yields "04 " followed by the localized port word.
                        // JDetails.this is passed as the localizer's component because "this" here
                        // is the anonymous DataView.
                        item.add(new Label("number", String.format("%02d", interfaceJson.getNumber()) + " " + getLocalizer().getString("lblPort", JDetails.this)));
                    }
                };

                item.add(dataViewTypes);
            }
        });
        this.add(ctnInventory);

        this.add(new Link("lnkReturn") {
            @Override
            public void onClick() {
                // Navigates by class, so the gateway list page is created anew instead of reusing
                // an earlier instance.
                setResponsePage(JListGateway.class);
            }
        });
    }
}
