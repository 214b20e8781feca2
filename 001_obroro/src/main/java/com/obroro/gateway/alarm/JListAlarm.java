/*
 * Shows the alarms and events recorded for one gateway over a chosen period, with a free-text
 * filter. The constructor sets the period to the whole current day, loads both lists through the
 * alarm DAO, then builds the form, whose search button reloads the lists and redraws them over
 * Ajax. The two lists and their size strings are shared state: the read methods clear and refill
 * them in place, and the data views and size labels read them by reference or by property name.
 * The sdf formatter is created before any row is drawn.
 */
package com.obroro.gateway.alarm;

import com.obroro.commons.validate.JValidate;
import com.obroro.gateway.database.model.dao.IAlarmDao;
import com.obroro.gateway.database.model.entity.JAlarm;
import com.obroro.gateway.database.model.entity.JGatewayDatabase;
import com.obroro.gateway.modules.JListGateway;
import com.obroro.softswitch.web.css.image.JImageResource;
import com.obroro.softswitch.webpage.page.JPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.ejb.EJB;

import org.apache.wicket.AttributeModifier;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.datetime.PatternDateConverter;
import org.apache.wicket.datetime.markup.html.form.DateTextField;
import org.apache.wicket.extensions.yui.calendar.DateTimeField;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.image.Image;
import org.apache.wicket.markup.html.link.Link;
import org.apache.wicket.markup.repeater.Item;
import org.apache.wicket.markup.repeater.data.DataView;
import org.apache.wicket.markup.repeater.data.ListDataProvider;
import org.apache.wicket.model.PropertyModel;

public final class JListAlarm extends JPage {

    /**
     * Injected by the container under this name and used by both read methods; the page holds no
     * other data source.
     */
    @EJB(name = "gateway-database/JAlarmDao")
    private IAlarmDao alarmDao;

    private final JGatewayDatabase gateway;

    /**
     * Each list is created once in loadData and never replaced, because the data views below keep
     * the list they were given; assigning a new list here would leave the table showing stale
     * rows.
     */
    private List<JAlarm> alarmList;
    private List<JAlarm> eventList;

    /**
     * Bound by PropertyModel through the field names, so renaming any of these fields breaks the
     * form fields or labels that refer to them.
     */
    private Date initialDateHour;
    private Date finalDateHour;
    private String search;
    /**
     * Kept as strings so the count labels can read them by property model; they are refreshed on
     * every read.
     */
    private String alarmListSize;
    private String eventListSize;

    private SimpleDateFormat sdf;

    private WebMarkupContainer ctnList;

    /**
     * validateSession runs first, and loadData must precede initComponents because the data views
     * are built on the lists it creates.
     */
    public JListAlarm(JGatewayDatabase gateway) {
        validateSession();

        this.gateway = gateway;

        loadData();
        initComponents();
    }

    /**
     * The default period covers the current day in the default time zone, from midnight to the
     * last millisecond before the next midnight, so both read calls start with today's records and
     * no search text.
     */
    private void loadData() {
        sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        initialDateHour = cal.getTime();

        // Reuses the same calendar, so the day part stays the one set above and only the time
        // moves to the end of that day.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);

        finalDateHour = cal.getTime();

        alarmList = new ArrayList<>();
        eventList = new ArrayList<>();

        readAlarms(null);
        readEvents(null);
    }

    /**
     * Empties the list and refills it from the DAO for the current period and search text; with
     * search null, as from loadData, the DAO gets no text filter.
     */
    private void readAlarms(String search) {
        alarmList.clear();

        alarmDao.readAlarmsByPeriodAndSearch(gateway.getSerialNumber(), initialDateHour, finalDateHour, search).forEach(alarm -> {
            alarmList.add(alarm);
        });

        alarmListSize = String.valueOf(alarmList.size());

        // A result of exactly 500 rows raises the search-limit message so the user knows to narrow
        // the period or search; 499 rows shows no message.
        if (alarmList.size() == 500) {
            error(getLocalizer().getString("msgSearchLimitAlarms", this));
        }
    }

    /**
     * Same steps as readAlarms but uses the events query and its own limit message.
     */
    private void readEvents(String search) {
        eventList.clear();

        alarmDao.readEventsByPeriodAndSearch(gateway.getSerialNumber(), initialDateHour, finalDateHour, search).forEach(alarm -> {
            eventList.add(alarm);
        });

        eventListSize = String.valueOf(eventList.size());

        if (eventList.size() == 500) {
            error(getLocalizer().getString("msgSearchLimitEvents", this));
        }
    }

    /**
     * The header shows only the serial number when the gateway has no name, otherwise name and
     * serial joined by a dash.
     */
    private void initComponents() {
        if (JValidate.isNullOrEmpty(gateway.getName())) {
            setAditionalInfo(gateway.getSerialNumber());
        } else {
            setAditionalInfo(gateway.getName() + " - " + gateway.getSerialNumber());
        }

        Form form = new Form("form");

        // The date part is typed as day/month/year; use12HourFormat false gives a 24-hour hours
        // box with no AM/PM choice, and there is no seconds box.
        DateTimeField dtfInitialDateHour = new DateTimeField("dtfInitialDateHour", new PropertyModel(this, "initialDateHour")) {
            @Override
            protected boolean use12HourFormat() {
                return false;
            }

            @Override
            protected DateTextField newDateTextField(String id, PropertyModel dateFieldModel) {
                return DateTextField.withConverter(id, dateFieldModel, new PatternDateConverter("dd/MM/yyyy", true));
            }
        };
        // The date, hours and minutes sub-fields are looked up by these ids inside the date-time
        // field to add the CSS class.
        dtfInitialDateHour.get("date").add(new AttributeModifier("class", "form-control"));
        dtfInitialDateHour.get("hours").add(new AttributeModifier("class", "form-control"));
        dtfInitialDateHour.get("minutes").add(new AttributeModifier("class", "form-control"));
        form.add(dtfInitialDateHour);

        DateTimeField dtfFinalDateHour = new DateTimeField("dtfFinalDateHour", new PropertyModel(this, "finalDateHour")) {
            @Override
            protected boolean use12HourFormat() {
                return false;
            }

            @Override
            protected DateTextField newDateTextField(String id, PropertyModel dateFieldModel) {
                return DateTextField.withConverter(id, dateFieldModel, new PatternDateConverter("dd/MM/yyyy", true));
            }
        };
        dtfFinalDateHour.get("date").add(new AttributeModifier("class", "form-control"));
        dtfFinalDateHour.get("hours").add(new AttributeModifier("class", "form-control"));
        dtfFinalDateHour.get("minutes").add(new AttributeModifier("class", "form-control"));
        form.add(dtfFinalDateHour);

        form.add(new TextField("inputSearch", new PropertyModel(this, "search")));

        form.add(new AjaxButton("btnSearch") {
            @Override
            protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
                // A missing start or end date shows the null-date message and skips the reload; a
                // start later than the end shows the period message. Equal times are accepted, so
                // a zero-length period still runs the search.
                if (initialDateHour != null && finalDateHour != null) {
                    if (initialDateHour.getTime() <= finalDateHour.getTime()) {
                        readAlarms(search);
                        readEvents(search);

                        // The not-found message appears only when both lists are empty; one empty
                        // list alone shows nothing extra.
                        if (alarmList.isEmpty() && eventList.isEmpty()) {
                            error(getLocalizer().getString("msgRegisterNotFound", JListAlarm.this));
                        }

                        // Only the list container is redrawn, and it carries the rows and both
                        // count labels. The feedback panel below is redrawn on every path so any
                        // message reaches the user.
                        target.add(ctnList);
                    } else {
                        error(getLocalizer().getString("msgErrorIncorrectPeriod", JListAlarm.this));
                    }
                } else {
                    error(getLocalizer().getString("msgErrorNullDate", JListAlarm.this));
                }

                target.add(getFeedback());
            }
        });

        // The legend images use the same colours the rows use for urgency 1 to 4 and 0. The grey
        // used for any other urgency has no legend entry.
        form.add(new Image("imgVeryUrgency", JImageResource.getResource("img_red.png")));
        form.add(new Image("imgMediumUrgency", JImageResource.getResource("img_orange.png")));
        form.add(new Image("imgLittleUrgency", JImageResource.getResource("img_blue.png")));
        form.add(new Image("imgWithoutUrgency", JImageResource.getResource("img_light_blue.png")));
        form.add(new Image("imgNormalized", JImageResource.getResource("img_green.png")));

        // Needs its markup id so the Ajax search can replace it.
        ctnList = new WebMarkupContainer("ctnList");
        ctnList.setOutputMarkupId(true);
        ctnList.add(new DataView("alarmDataView", new ListDataProvider(alarmList)) {
            @Override
            protected void populateItem(Item item) {
                JAlarm alarm = (JAlarm) item.getModelObject();

                // Urgency picks the row icon: 0 green, 1 red, 2 orange, 3 blue, 4 light blue, and
                // any other value grey.
                switch (alarm.getUrgency()) {
                    case 0:
                        item.add(new Image("alarmImgUrgency", JImageResource.getResource("img_green.png")));
                        break;
                    case 1:
                        item.add(new Image("alarmImgUrgency", JImageResource.getResource("img_red.png")));
                        break;
                    case 2:
                        item.add(new Image("alarmImgUrgency", JImageResource.getResource("img_orange.png")));
                        break;
                    case 3:
                        item.add(new Image("alarmImgUrgency", JImageResource.getResource("img_blue.png")));
                        break;
                    case 4:
                        item.add(new Image("alarmImgUrgency", JImageResource.getResource("img_light_blue.png")));
                        break;
                    default:
                        item.add(new Image("alarmImgUrgency", JImageResource.getResource("img_grey.png")));
                        break;
                }

                // Dates are shown with the day/month/year and 24-hour time pattern set in
                // loadData.
                item.add(new Label("lblAlarmDate", sdf.format(alarm.getDateCreate())));
                item.add(new Label("lblAlarmCode", alarm.getCode()));

                // Argument and complement are each appended after a space only when present and
                // non-empty, so a row with description "X" and argument "7" shows "X 7".
                String description = alarm.getDescription();

                if (alarm.getArgument() != null && !alarm.getArgument().isEmpty()) {
                    description += " " + alarm.getArgument();
                }

                if (alarm.getComplement() != null && !alarm.getComplement().isEmpty()) {
                    description += " " + alarm.getComplement();
                }

                item.add(new Label("lblAlarmDescription", description));
            }
        });
        ctnList.add(new Label("alarmListSize", new PropertyModel(this, "alarmListSize")));

        // Mirrors the alarm view with the event ids, except for the timeout code handled below.
        ctnList.add(new DataView("eventDataView", new ListDataProvider(eventList)) {
            @Override
            protected void populateItem(Item item) {
                JAlarm alarm = (JAlarm) item.getModelObject();

                switch (alarm.getUrgency()) {
                    case 0:
                        item.add(new Image("eventImgUrgency", JImageResource.getResource("img_green.png")));
                        break;
                    case 1:
                        item.add(new Image("eventImgUrgency", JImageResource.getResource("img_red.png")));
                        break;
                    case 2:
                        item.add(new Image("eventImgUrgency", JImageResource.getResource("img_orange.png")));
                        break;
                    case 3:
                        item.add(new Image("eventImgUrgency", JImageResource.getResource("img_blue.png")));
                        break;
                    case 4:
                        item.add(new Image("eventImgUrgency", JImageResource.getResource("img_light_blue.png")));
                        break;
                    default:
                        item.add(new Image("eventImgUrgency", JImageResource.getResource("img_grey.png")));
                        break;
                }

                item.add(new Label("lblEventDate", sdf.format(alarm.getDateCreate())));
                item.add(new Label("lblEventCode", alarm.getCode()));

                // Code 65535 marks a timeout event
                if (alarm.getCode() == 65535) {
                    // For this code the localized timeout text replaces the description, so
                    // argument and complement are not shown.
                    item.add(new Label("lblEventDescription", getLocalizer().getString("msgTimeout", JListAlarm.this)));
                } else {
                    String description = alarm.getDescription();

                    if (alarm.getArgument() != null && !alarm.getArgument().isEmpty()) {
                        description += " " + alarm.getArgument();
                    }

                    if (alarm.getComplement() != null && !alarm.getComplement().isEmpty()) {
                        description += " " + alarm.getComplement();
                    }

                    item.add(new Label("lblEventDescription", description));
                }
            }
        });
        ctnList.add(new Label("eventListSize", new PropertyModel(this, "eventListSize")));

        form.add(ctnList);
        add(form);

        // Leaves this page for the gateway list without keeping any of the search state.
        add(new Link("lnkReturn") {
            @Override
            public void onClick() {
                setResponsePage(JListGateway.class);
            }
        });
    }
}
