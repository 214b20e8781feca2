/*
 * Lists stored gateway restore points in a Wicket page and lets the user apply or delete one. The
 * constructor and the search hook both refill one shared list through readRestore, and the
 * DataView reads that same list instance, so an ajax repaint of ctnList shows the new rows.
 * Applying a point calls the restore service, queues a RESYNC push to that gateway and records the
 * user action. Deleting calls the service and records the action. Both links then load a new page
 * instance, whose constructor re-reads the list from the DAO.
 */
package com.obroro.gateway.restore;

import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.gateway.database.enumerator.ETypePush;
import com.obroro.gateway.database.model.dao.IGatewayDatabaseRestoreDao;
import com.obroro.gateway.database.model.entity.JGatewayDatabaseRestore;
import com.obroro.gateway.dynamicpush.IDynamicPush;
import com.obroro.gateway.resource.IRestore;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.listpage.JListPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.PropertyModel;

public final class JListRestore extends JListPage {

    @EJB(name = "gateway-database/JGatewayDatabaseRestoreDao")
    private IGatewayDatabaseRestoreDao gatewayDatabaseRestoreDao;

    @EJB(name = "gateway-dynamic-push/JDynamicPush")
    private IDynamicPush dynamicPush;

    @EJB(name = "gateway-resource/JRestore")
    private IRestore restore;

    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;

    /**
     * Filled in place and never replaced, because the ListDataProvider built in initComponents
     * holds this exact instance.
     */
    private final List<JGatewayDatabaseRestore> restoreList;
    /**
     * Kept as text for the listSize label's PropertyModel, which reads it at each render, so it
     * must be updated together with restoreList.
     */
    private String listSize;
    private final SimpleDateFormat sdf;
    private WebMarkupContainer ctnList;

    public JListRestore() {
        this.validateSession();
        this.restoreList = new ArrayList<>();
        this.sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        // A null search is passed straight to the DAO for the first load.
        this.readRestore(null);
        this.initComponents();
    }

    private void readRestore(String search) {
        // Clearing rather than reassigning keeps the DataView bound to the same list.
        this.restoreList.clear();
        this.gatewayDatabaseRestoreDao
                .readBySearch(search)
                .forEach((restorePoint) -> {
                    this.restoreList.add(restorePoint);
                });

        this.listSize = String.valueOf(this.restoreList.size());
        // Only a count of exactly 500 raises the msgSearchLimit error, and the rows are still
        // shown.
        if (this.restoreList.size() == 500) {
            error(getLocalizer().getString("msgSearchLimit", this));
        }
    }

    public void initComponents() {
        this.ctnList = new WebMarkupContainer("ctnList");
        this.ctnList.setOutputMarkupId(true);
        this.ctnList.add(new DataView("grdRestore", new ListDataProvider(restoreList)) {
            @Override
            protected void populateItem(Item item) {
                JGatewayDatabaseRestore gatewayRestore = (JGatewayDatabaseRestore) item.getModelObject();
                item.add(new Label("lblName", gatewayRestore.getName()));
                item.add(new Label("lblSerialNumber", gatewayRestore.getSerialNumber()));
                item.add(new Label("lblVersion", gatewayRestore.getVersion()));
                // Formats as day/month/year followed by hour:minute in 24-hour time.
                item.add(new Label("lblDate", sdf.format(gatewayRestore.getDateCreate())));

                Link lnkRestore = new Link("lnkRestore") {
                    @Override
                    public void onClick() {
                        // On success the gateway is told to resync and the action is recorded with
                        // the session user's email. Either way the outcome message goes on the
                        // session so it survives the move to a fresh JListRestore, which reloads
                        // the list.
                        if (restore.apply(gatewayRestore.getId())) {
                            dynamicPush.createPushTask(gatewayRestore.getSerialNumber(), ETypePush.RESYNC, null);
                            alarmCenter.triggerSoftswitchUserAction("[" + gatewayRestore.getSerialNumber() + "] Restore point applied by user " + JUserSession.get().getClientUser().getEmail());
                            getSession().info(getLocalizer().getString("msgSuccessRestore", JListRestore.this));
                            setResponsePage(JListRestore.class);
                        } else {
                            getSession().error(getLocalizer().getString("msgErrorRestore", JListRestore.this));
                            setResponsePage(JListRestore.class);
                        }
                    }
                };
                // The browser confirm dialog returns false on cancel, which stops the link from
                // being followed.
                lnkRestore.add(new AttributeModifier("onclick", "return confirm('" + getLocalizer().getString("msgRestore", JListRestore.this) + "');"));
                item.add(lnkRestore);

                Link lnkDelete = new Link("lnkDelete") {
                    @Override
                    public void onClick() {
                        // No result is read from delete, so the msgSuccessDelete message follows
                        // each click.
                        restore.delete(gatewayRestore.getId());
                        alarmCenter.triggerSoftswitchUserAction("[" + gatewayRestore.getSerialNumber() + "] Restore point removed by user " + JUserSession.get().getClientUser().getEmail());
                        getSession().info(getLocalizer().getString("msgSuccessDelete", JListRestore.this));
                        setResponsePage(JListRestore.class);
                    }
                };
                lnkDelete.add(new AttributeModifier("onclick", "return confirm('" + getLocalizer().getString("msgDelete", JListRestore.this) + "');"));
                item.add(lnkDelete);
            }
        });
        this.ctnList.add(new Label("listSize", new PropertyModel(this, "listSize")));
        this.add(ctnList);
    }

    @Override
    public void onSubmitSearch(AjaxRequestTarget target, String search) {
        // Runs when the search is submitted over ajax. It refills the shared list, adds a
        // not-found error for zero rows, and repaints only ctnList and the feedback panel rather
        // than the whole page.
        this.readRestore(search);

        if (this.restoreList.isEmpty()) {
            error(getLocalizer().getString("msgRegisterNotFound", this));
        }

        target.add(this.ctnList, getFeedback());
    }

}
