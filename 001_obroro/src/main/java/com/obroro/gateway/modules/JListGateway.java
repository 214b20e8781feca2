/*
 * A Wicket list page of gateways read from the database, showing each gateway's last access time
 * from the dynamic push service and refreshing every ten seconds. readGateways refills the shared
 * gatewayList in place. The DataView's ListDataProvider wraps that same list, so each refresh
 * shows new rows without rebuilding components. The search text is kept in a field and reused by
 * every later refresh. Deleting a row removes the gateway and every record keyed by its serial
 * number, queues a reboot push, reports the action to the alarm center and redirects to a new
 * instance of this page.
 */
package com.obroro.gateway.modules;

import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.gateway.alarm.JListAlarm;
import com.obroro.gateway.association.JGatewayAssociation;
import com.obroro.gateway.database.enumerator.ETypePush;
import com.obroro.gateway.database.model.dao.IAlarmDao;
import com.obroro.gateway.database.model.dao.IAssociationDao;
import com.obroro.gateway.database.model.dao.IFxoPortDao;
import com.obroro.gateway.database.model.dao.IGatewayDatabaseDao;
import com.obroro.gateway.database.model.dao.IGatewayKsDao;
import com.obroro.gateway.database.model.dao.IGatewayTelephonebaseDao;
import com.obroro.gateway.database.model.dao.IPriPortDao;
import com.obroro.gateway.database.model.dao.IR2PortDao;
import com.obroro.gateway.database.model.entity.JGatewayDatabase;
import com.obroro.gateway.details.JDetails;
import com.obroro.gateway.dynamicpush.IDynamicPush;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.listpage.JListPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.AjaxSelfUpdatingTimerBehavior;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.time.Duration;

public final class JListGateway extends JListPage {

    @EJB(name = "gateway-database/JGatewayDatabaseDao")
    private IGatewayDatabaseDao gatewayDao;

    @EJB(name = "gateway-database/JGatewayKsDao")
    private IGatewayKsDao gatewayKsDao;

    @EJB(name = "gateway-database/JGatewayTelephonebaseDao")
    private IGatewayTelephonebaseDao telephonebaseDao;

    @EJB(name = "gateway-database/JAssociationDao")
    private IAssociationDao associationDao;

    @EJB(name = "gateway-database/JFxoPortDao")
    private IFxoPortDao fxoPortDao;

    @EJB(name = "gateway-database/JR2PortDao")
    private IR2PortDao r2PortDao;

    @EJB(name = "gateway-database/JPriPortDao")
    private IPriPortDao priPortDao;

    @EJB(name = "gateway-database/JAlarmDao")
    private IAlarmDao alarmDao;

    @EJB(name = "gateway-dynamic-push/JDynamicPush")
    private IDynamicPush dynamicPush;

    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;

    // Data
    private final List<JGatewayDatabase> gatewayList;
    private final SimpleDateFormat sdf;
    /**
     * Maps serial number to last access time. It may be null, which populateItem checks before
     * use.
     */
    private Map<String, Date> lastAccessMap;

    // Properties
    private String listSize;
    /**
     * Starts as null and is passed unchanged to readBySearch until the user searches.
     */
    private String search;

    // Components
    private WebMarkupContainer ctnList;

    public JListGateway() {
        validateSession();

        this.gatewayList = new ArrayList<>();
        this.sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        readGateways();
        initComponents();
    }

    private void readGateways() {
        // Reloaded on every refresh so the last access column and the alert flags stay current.
        this.lastAccessMap = dynamicPush.getLastAccess();

        gatewayList.clear();
        gatewayDao.readBySearch(search).forEach((gateway) -> {
            gatewayList.add(gateway);
        });
        listSize = String.valueOf(gatewayList.size());

        // The limit message appears only when the count is exactly 500; 499 or 501 rows show no
        // message.
        if (gatewayList.size() == 500) {
            error(getLocalizer().getString("msgSearchLimit", this));
        }
    }

    public void initComponents() {
        WebMarkupContainer ctnUpdate = new WebMarkupContainer("ctnUpdate");
        ctnUpdate.setOutputMarkupPlaceholderTag(true);
        ctnUpdate.setOutputMarkupId(true);
        {
            ctnList = new WebMarkupContainer("ctnList");
            ctnList.setOutputMarkupId(true);
            {
                ctnList.add(new DataView("grdGateway", new ListDataProvider(gatewayList)) {
                    @Override
                    protected void populateItem(Item item) {
                        // Called for each gateway on every render, so flags and links are rebuilt
                        // from the current list and map.
                        JGatewayDatabase gateway = (JGatewayDatabase) item.getModelObject();

                        item.add(new Label("lblName", gateway.getName()));
                        item.add(new Label("lblNumericId", gateway.getNumericId()));
                        item.add(new Label("lblSerialNumber", gateway.getSerialNumber()));
                        item.add(new Label("lblVersion", gateway.getVersion()));

                        // Last access
                        String lastAccess = "";
                        // A row is flagged when there is no entry or the entry is more than one
                        // minute old. At 12:00:30 the margin is 11:59:30, so an access at 11:59:00
                        // is flagged and one at 12:00:00 is not.
                        if (lastAccessMap != null && lastAccessMap.containsKey(gateway.getSerialNumber())) {
                            lastAccess = sdf.format(lastAccessMap.get(gateway.getSerialNumber()));

                            Calendar cal = Calendar.getInstance();
                            cal.setTime(new Date());
                            cal.add(Calendar.MINUTE, -1);
                            Date marginDate = cal.getTime();

                            if (lastAccessMap.get(gateway.getSerialNumber()).getTime() < marginDate.getTime()) {
                                item.add(new AttributeModifier("class", "alert-line"));
                                item.add(new AttributeModifier("title",
                                        getLocalizer().getString("lblLongLastAccess", JListGateway.this)));
                            }
                        } else {
                            // A gateway with no recorded access gets the alert flag and an empty
                            // last access label.
                            item.add(new AttributeModifier("class", "alert-line"));
                            item.add(new AttributeModifier("title",
                                    getLocalizer().getString("lblLongLastAccess", JListGateway.this)));
                        }
                        item.add(new Label("lblLastAccess", lastAccess));

                        // Redirect buttons
                        item.add(new Link("lnkAlarms") {
                            @Override
                            public void onClick() {
                                // Each link captures the gateway of its own row and opens a page
                                // built for it.
                                setResponsePage(new JListAlarm(gateway));
                            }
                        });
                        item.add(new Link("lnkAssociation") {
                            @Override
                            public void onClick() {
                                setResponsePage(new JGatewayAssociation(gateway));
                            }
                        });
                        item.add(new Link("lnkDetails") {
                            @Override
                            public void onClick() {
                                setResponsePage(new JDetails(gateway));
                            }
                        });
                        item.add(new Link("lnkEdit") {
                            @Override
                            public void onClick() {
                                setResponsePage(new JFormGateway(gateway));
                            }
                        });
                        Link lnkDelete = new Link("lnkDelete") {
                            @Override
                            public void onClick() {
                                // The gateway row is deleted first, then every dependent table is
                                // cleared by the same serial number.
                                gatewayDao.delete(gateway);

                                alarmDao.deleteBySerialNumber(gateway.getSerialNumber());
                                associationDao.deleteBySerialNumber(gateway.getSerialNumber());
                                fxoPortDao.deleteBySerialNumber(gateway.getSerialNumber());
                                gatewayKsDao.deleteBySerialNumber(gateway.getSerialNumber());
                                telephonebaseDao.deleteBySerialNumber(gateway.getSerialNumber());
                                priPortDao.deleteBySerialNumber(gateway.getSerialNumber());
                                r2PortDao.deleteBySerialNumber(gateway.getSerialNumber());

                                // A reboot push is queued for the removed serial number with a
                                // null payload.
                                dynamicPush.createPushTask(gateway.getSerialNumber(), ETypePush.REBOOT, null);

                                alarmCenter.triggerSoftswitchUserAction("[" + gateway.getSerialNumber()
                                        + "] Gateway removed by user " + JUserSession.get().getClientUser().getEmail());

                                // The message is stored on the session so it survives the
                                // redirect. Redirecting by class builds a new page that reads the
                                // list again.
                                getSession().info(getLocalizer().getString("msgSuccessDelete", JListGateway.this));
                                setResponsePage(JListGateway.class);
                            }
                        };
                        // The browser confirm dialog returns false on cancel, which stops the link
                        // from navigating.
                        lnkDelete.add(new AttributeModifier("onclick", "return confirm('"
                                + getLocalizer().getString("msgDelete", JListGateway.this) + "');"));
                        item.add(lnkDelete);
                    }
                });

                // PropertyModel reads listSize at render, so the count follows each readGateways
                // call.
                ctnList.add(new Label("lblListSize", new PropertyModel(this, "listSize")));
            }
            ctnUpdate.add(ctnList);

            // On each tick ctnUpdate is added to the target, then this hook reloads the data
            // before rendering, so the same response shows the fresh list.
            ctnUpdate.add(new AjaxSelfUpdatingTimerBehavior(Duration.seconds(10)) {
                @Override
                protected void onPostProcessTarget(AjaxRequestTarget target) {
                    readGateways();

                    // The feedback panel is added so that the search-limit message raised in
                    // readGateways is displayed.
                    target.add(getFeedback());
                }
            });
        }
        this.add(ctnUpdate);
    }

    @Override
    public void onSubmitSearch(AjaxRequestTarget target, String search) {
        // Stored so that the timer refresh keeps applying this filter.
        this.search = search;

        readGateways();

        if (gatewayList.isEmpty()) {
            error(getLocalizer().getString("msgRegisterNotFound", this));
        }

        // Only the list and the feedback are re-rendered; the search form itself is left
        // unchanged.
        target.add(ctnList, getFeedback());
    }
}
