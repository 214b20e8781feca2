/*
 * Base Wicket page that adds an "addInfo" label bound to the aditionalInfo property and a
 * "feedBack" panel that re-renders over Ajax when clicked; subclasses set the label text through
 * the setter and reach the panel through getFeedback.
 */
package com.obroro.softswitch.webpage.page;

import com.obroro.softswitch.webpage.mainpage.JMainPage;

import org.apache.wicket.ajax.AjaxEventBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.request.mapper.parameter.PageParameters;

/**
 * <P>
 * Description: Customizacao de pagina Wicket <BR>
 * </P>
 */
public abstract class JPage extends JMainPage {

    private FeedbackPanel feedback;
    /**
     * Read by the addInfo label via a property expression, so renaming this accessor pair breaks
     * the label at render time.
     */
    private String aditionalInfo = "";

    public JPage() {
        initComponents();
    }

    /**
     * The parameters are not read; both constructors build the same components.
     */
    public JPage(PageParameters parameters) {
        initComponents();
    }

    private void initComponents(){
        add(new Label("addInfo", new PropertyModel<String>(this, "aditionalInfo")));
        add(this.feedback = new FeedbackPanel("feedBack"));
        // Needed so target.add(feedback) can find and replace the panel's markup in the browser.
        feedback.setOutputMarkupId(true);
        // Each click on the panel sends an Ajax request that re-renders only the panel.
        feedback.add(new AjaxEventBehavior("click") {

            @Override
            protected void onEvent(AjaxRequestTarget target) {
                feedback.clearOriginalDestination();
                target.add(feedback);
            }
        });
    }

    public String getAditionalInfo() {
        return aditionalInfo;
    }

    public void setAditionalInfo(String aditionalInfo) {
        this.aditionalInfo = aditionalInfo;
    }

    public FeedbackPanel getFeedback() {
        return feedback;
    }

}
