/*
 * Shows a dashboard of counts read from several injected DAOs: gateways, associations, ports, free
 * extensions, and today's alarms and events. loadData fills the Long fields, labels read those
 * fields through property models, and updateStatus turns some of them into a chart script that is
 * rendered unescaped. A timer behavior on one container repeats loadData and updateStatus every
 * ten seconds and re-renders the container, so the fields are state shared between the first
 * render and every Ajax refresh.
 */
package com.obroro.softswitch.dashboard;

import com.obroro.asterisk.database.model.dao.IExtensionDao;
import com.obroro.gateway.database.model.dao.IAlarmDao;
import com.obroro.gateway.database.model.dao.IAssociationDao;
import com.obroro.gateway.database.model.dao.IFxoPortDao;
import com.obroro.gateway.database.model.dao.IGatewayDatabaseDao;
import com.obroro.gateway.database.model.dao.IPriPortDao;
import com.obroro.gateway.database.model.dao.IR2PortDao;
import com.obroro.softswitch.webpage.page.JPage;

import javax.ejb.EJB;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.time.Duration;

public final class JDashBoard extends JPage {

    @EJB(name = "gateway-database/JGatewayDatabaseDao")
    private IGatewayDatabaseDao gatewayDao;
    @EJB(name = "gateway-database/JAssociationDao")
    private IAssociationDao associationDao;
    @EJB(name = "asterisk-database/JExtensionDao")
    private IExtensionDao extensionDao;
    @EJB(name = "gateway-database/JFxoPortDao")
    private IFxoPortDao fxoPortDao;
    @EJB(name = "gateway-database/JR2PortDao")
    private IR2PortDao r2PortDao;
    @EJB(name = "gateway-database/JPriPortDao")
    private IPriPortDao priPortDao;
    @EJB(name = "gateway-database/JAlarmDao")
    private IAlarmDao alarmDao;
    private Long gateways;
    private Long associations;
    private Long freeExtensions;
    private Long fxoPorts;
    private Long r2Ports;
    private Long priPorts;
    private Long alarms;
    private Long events;
    private String chartScript;

    public JDashBoard() {

        // Runs before any DAO query, so data is loaded only after this call returns normally.
        validateSession();

        // Data must be loaded before the components are built, because updateStatus inside
        // initComponents reads these fields into the chart script.
        loadData();
        initComponents();
    }

    private void loadData() {

        gateways = gatewayDao.count();
        associations = associationDao.count();
        Long extensions = extensionDao.countExtensions();
        // Free extensions are derived, not queried: all extensions minus the associated ones, e.g.
        // 50 extensions with 12 associations gives 38 free.
        freeExtensions = extensions - associations;
        fxoPorts = fxoPortDao.count();
        r2Ports = r2PortDao.count();
        priPorts = priPortDao.count();
        // Alarms and events feed only the bar chart; they have no label of their own.
        alarms = alarmDao.countAlarmsToday();
        events = alarmDao.countEventsToday();
    }

    private void initComponents() {

        WebMarkupContainer ctnUpdate = new WebMarkupContainer("ctnUpdate");
        // Writing the markup id lets the Ajax target find and replace this container on each timer
        // tick.
        ctnUpdate.setOutputMarkupPlaceholderTag(true);
        ctnUpdate.setOutputMarkupId(true);

        // PropertyModel reads the field at render time, so reassigning it in loadData shows up on
        // the next refresh without rebuilding the label.
        ctnUpdate.add(new Label("lblGateways", new PropertyModel(this, "gateways")));
        ctnUpdate.add(new Label("lblAssociatedExtensions", new PropertyModel(this, "associations")));
        ctnUpdate.add(new Label("lblFxoPorts", new PropertyModel(this, "fxoPorts")));
        ctnUpdate.add(new Label("lblR2Ports", new PropertyModel(this, "r2Ports")));
        ctnUpdate.add(new Label("lblPriPorts", new PropertyModel(this, "priPorts")));

        ctnUpdate.add(new AjaxSelfUpdatingTimerBehavior(Duration.seconds(10)) {

            @Override
            protected void onPostProcessTarget(AjaxRequestTarget target) {

                // Reload first, then rebuild the script, so the chart uses the fresh counts;
                // adding the container to the target re-renders all its labels and the script
                // label.
                loadData();
                updateStatus();
                target.add(ctnUpdate);
            }
        });

        ctnUpdate.add(new Label("lblSoftswitchVersion", this.getLocalizer().getString("lblSoftswitchVersionBuild", this)));
        // Escaping is turned off so the generated JavaScript reaches the browser as a script and
        // not as text.
        ctnUpdate.add(new Label("dashboardChartScript", new PropertyModel(this, "chartScript")).setEscapeModelStrings(false));

        // Builds the script once before the first render, so chartScript is already set when its
        // label first renders.
        updateStatus();

        add(ctnUpdate);
    }

    /**
     * Create the chart script.
     */
    private void updateStatus() {

        // Both chart calls sit inside one document-ready handler that is closed at the end of the
        // method; each call replaces the whole string instead of appending to the old one.
        chartScript = "$(document).ready(function() {";

        // Donut chart of associated versus free extensions under localized labels; the tooltip
        // shows the count and its share to one decimal, e.g. 12 of 50 shows "12 - 24.0%".
        chartScript += "c3.generate({"
                + "   bindto: '#chartAssociationsAndExtensions',"
                + "   data: {"
                + "      type: 'donut',"
                + "      columns: ["
                + "         ['" + getLocalizer().getString("lblAssociated", this) + "', " + associations + "],"
                + "         ['" + getLocalizer().getString("lblFreeExtensions", this) + "', " + freeExtensions + "]"
                + "      ]"
                + "   },"
                + "   donut: {"
                + "      width: 38,"
                + "      label: {"
                + "         format: function(value) {return value;}"
                + "      }"
                + "   },"
                + "   tooltip: {"
                + "      format: {"
                + "         value: function(value, ratio) {"
                + "            var percentFormat = d3.format('.1%');"
                + "            return value + ' - ' + percentFormat(ratio);"
                + "         }"
                + "      }"
                + "   },"
                + "   color: {"
                + "      pattern: ['#6597D3','#A0BCE0']"
                + "   },"
                + "   size: {"
                + "      width: 250,"
                + "      height: 200"
                + "   }"
                + "});";

        // Bar chart of today's alarms and events; the single empty category puts both bars in one
        // group on the x axis.
        chartScript += "c3.generate({"
                + "   bindto: '#chartAlarmsAndEvents',"
                + "   data: {"
                + "      type: 'bar',"
                + "      columns: ["
                + "         ['" + getLocalizer().getString("lblAlarms", this) + "', " + alarms + "],"
                + "         ['" + getLocalizer().getString("lblEvents", this) + "', " + events + "]"
                + "      ]"
                + "   },"
                + "   color: {"
                + "      pattern: ['#D8736A','#EBA96B']"
                + "   },"
                + "   axis: {"
                + "      x: {"
                + "         type: 'category',"
                + "         categories: ['']"
                + "      }"
                + "   },"
                + "   size: {"
                + "      width: 250,"
                + "      height: 200"
                + "   }"
                + "});";

        chartScript += "});";
    }
}
