/*
 * Builds a page that lists three kinds of trunk ports, each read through its own injected DAO into
 * its own list of JTrunkInfo. The constructor fills the three lists with a null search and only
 * then builds one container per list, holding a DataView over that list and a count label. An Ajax
 * search refills the same list objects in place and repaints the three containers with the
 * feedback panel, so the views show new rows without being rebuilt. The lists must be filled
 * before initComponents runs, because the DataViews wrap those exact instances.
 */
package com.obroro.gateway.trunk;

import com.obroro.gateway.database.model.dao.IFxoPortDao;
import com.obroro.gateway.database.model.dao.IPriPortDao;
import com.obroro.gateway.database.model.dao.IR2PortDao;
import com.obroro.gateway.database.model.entity.JTrunkInfo;
import com.obroro.softswitch.webpage.listpage.JListPage;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.EJB;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.PropertyModel;

public final class JListTrunk extends JListPage {

    /**
     * These DAO fields are filled by the JavaEEComponentInjector that JApplication registers as a
     * component instantiation listener. Wicket's Component constructor fires those listeners
     * before this constructor body runs, so the DAOs are set before the first read.
     */
    @EJB(name = "gateway-database/JFxoPortDao")
    private IFxoPortDao fxoPortDao;
    @EJB(name = "gateway-database/JR2PortDao")
    private IR2PortDao r2PortDao;
    @EJB(name = "gateway-database/JPriPortDao")
    private IPriPortDao priPortDao;
    /**
     * Final and never reassigned, only cleared and refilled, because each ListDataProvider keeps a
     * reference to its list from initComponents onward.
     */
    private final List<JTrunkInfo> fxoPortList;
    private final List<JTrunkInfo> r2PortList;
    private final List<JTrunkInfo> priPortList;
    /**
     * Read by the count labels through PropertyModel by field name, so renaming a field silently
     * breaks its label's binding.
     */
    private String fxoPortListSize;
    private String r2PortListSize;
    private String priPortListSize;
    /**
     * Kept as fields so onSubmitSearch can add them to the Ajax target, which needs the markup id
     * turned on in initComponents.
     */
    private WebMarkupContainer ctnFxoPortList;
    private WebMarkupContainer ctnR2PortList;
    private WebMarkupContainer ctnPriPortList;

    public JListTrunk() {
        validateSession();
        this.fxoPortList = new ArrayList<>();
        this.r2PortList = new ArrayList<>();
        this.priPortList = new ArrayList<>();
        // The first load passes null where onSubmitSearch passes the typed search text.
        readFxoPortData(null);
        readR2PortData(null);
        readPriPortData(null);
        initComponents();
    }

    private void readFxoPortData(final String search) {
        // Cleared in place so a new search replaces the old rows instead of appending to them, and
        // the provider's reference stays valid.
        fxoPortList.clear();
        fxoPortDao.readNativeBySearch(search).stream().forEach((fxoPort) -> {
            fxoPortList.add(fxoPort);
        });
        // Taken after the list is filled, so 37 rows give the label the string "37".
        fxoPortListSize = String.valueOf(fxoPortList.size());
        // A result of exactly 1000 rows is treated as reaching the search limit. Each of the three
        // reads checks its own list, so up to three identical messages can be queued.
        if (fxoPortList.size() == 1000) {
            error(getLocalizer().getString("msgSearchLimit", this));
        }
    }

    private void readR2PortData(final String search) {
        r2PortList.clear();
        r2PortDao.readNativeBySearch(search).stream().forEach((r2Port) -> {
            r2PortList.add(r2Port);
        });
        r2PortListSize = String.valueOf(r2PortList.size());
        if (r2PortList.size() == 1000) {
            error(getLocalizer().getString("msgSearchLimit", this));
        }
    }

    private void readPriPortData(final String search) {
        priPortList.clear();
        priPortDao.readNativeBySearch(search).stream().forEach((priPort) -> {
            priPortList.add(priPort);
        });
        priPortListSize = String.valueOf(priPortList.size());
        if (priPortList.size() == 1000) {
            error(getLocalizer().getString("msgSearchLimit", this));
        }
    }

    public void initComponents() {
        ctnFxoPortList = new WebMarkupContainer("ctnFxoPortList");
        ctnFxoPortList.setOutputMarkupId(true);
        ctnFxoPortList.add(new DataView<JTrunkInfo>("grdFxoPortList", new ListDataProvider<JTrunkInfo>(fxoPortList)) {
            @Override
            protected void populateItem(Item item) {
                JTrunkInfo trunkInfo = (JTrunkInfo) item.getModelObject();
                item.add(new Label("lblFxoPortName", trunkInfo.getName()));
                item.add(new Label("lblFxoPortNumericId", trunkInfo.getNumericId()));
                item.add(new Label("lblFxoPortSerialNumber", trunkInfo.getSerialNumber()));
                // Only the FXO grid shows the position; the R2 and PRI grids show the slot alone.
                // Slot 3 and position 7 render as "03 : 07".
                item.add(new Label("lblFxoPortSlotPort", String.format("%02d", trunkInfo.getSlot()) + " : " + String.format("%02d", trunkInfo.getPosition())));
                item.add(new Label("lblFxoPortIndividualNumber", trunkInfo.getNumber()));
                item.add(new Label("lblFxoPortRoute", trunkInfo.getRoute()));
            }
        });
        // The PropertyModel reads the field at render time, so an Ajax repaint after a search
        // shows the new count.
        ctnFxoPortList.add(new Label("fxoPortListSize", new PropertyModel<String>(this, "fxoPortListSize")));
        add(ctnFxoPortList);

        ctnR2PortList = new WebMarkupContainer("ctnR2PortList");
        ctnR2PortList.setOutputMarkupId(true);
        ctnR2PortList.add(new DataView<JTrunkInfo>("grdR2PortList", new ListDataProvider<JTrunkInfo>(r2PortList)) {
            @Override
            protected void populateItem(Item item) {
                JTrunkInfo trunkInfo = (JTrunkInfo) item.getModelObject();
                item.add(new Label("lblR2PortName", trunkInfo.getName()));
                item.add(new Label("lblR2PortNumericId", trunkInfo.getNumericId()));
                item.add(new Label("lblR2PortSerialNumber", trunkInfo.getSerialNumber()));
                item.add(new Label("lblR2PortSlot", String.format("%02d", trunkInfo.getSlot())));
                item.add(new Label("lblR2PortIndividualNumber", trunkInfo.getNumber()));
                item.add(new Label("lblR2PortRoute", trunkInfo.getRoute()));
            }
        });
        ctnR2PortList.add(new Label("r2PortListSize", new PropertyModel<String>(this, "r2PortListSize")));
        add(ctnR2PortList);

        ctnPriPortList = new WebMarkupContainer("ctnPriPortList");
        ctnPriPortList.setOutputMarkupId(true);
        ctnPriPortList.add(new DataView<JTrunkInfo>("grdPriPortList", new ListDataProvider<JTrunkInfo>(priPortList)) {
            @Override
            protected void populateItem(Item item) {
                JTrunkInfo trunkInfo = (JTrunkInfo) item.getModelObject();
                item.add(new Label("lblPriPortName", trunkInfo.getName()));
                item.add(new Label("lblPriPortNumericId", trunkInfo.getNumericId()));
                item.add(new Label("lblPriPortSerialNumber", trunkInfo.getSerialNumber()));
                item.add(new Label("lblPriPortSlot", String.format("%02d", trunkInfo.getSlot())));
                item.add(new Label("lblPriPortIndividualNumber", trunkInfo.getNumber()));
                item.add(new Label("lblPriPortRoute", trunkInfo.getRoute()));
            }
        });
        ctnPriPortList.add(new Label("priPortListSize", new PropertyModel<String>(this, "priPortListSize")));
        add(ctnPriPortList);
    }

    @Override
    public void onSubmitSearch(final AjaxRequestTarget target, final String search) {
        readFxoPortData(search);
        readR2PortData(search);
        readPriPortData(search);
        // The not-found message appears only when all three lists are empty; rows in any one list
        // suppress it. Search-limit messages from the reads above may already be queued.
        if (fxoPortList.isEmpty() && r2PortList.isEmpty() && priPortList.isEmpty()) {
            error(getLocalizer().getString("msgRegisterNotFound", this));
        }
        // Repainting the containers re-renders their DataViews from the refilled lists, and the
        // feedback panel is included so the queued messages appear.
        target.add(ctnFxoPortList, ctnR2PortList, ctnPriPortList, getFeedback());
    }
}
