/*
 * Abstract list page that adds a search box and an Ajax button; pressing the button passes the
 * typed text to the subclass's onSubmitSearch.
 */
package com.obroro.softswitch.webpage.listpage;

import com.obroro.softswitch.webpage.page.JPage;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.PropertyModel;

public abstract class JListPage extends JPage {

    /**
     * Bound by the name toSearchModel in a PropertyModel, so renaming the field breaks the
     * binding; an empty box leaves it null, which is Wicket's default for empty text input.
     */
    private String toSearchModel;

    private Form frmSearch;

    public JListPage() {

        initComponents();
    }

    /**
     * Receives the Ajax target to add refreshed components to, and the search text, which may be
     * null when the box was empty.
     */
    public abstract void onSubmitSearch(AjaxRequestTarget art, String stringToSearch);

    private void initComponents() {

        frmSearch = new Form("frmSearch");

        frmSearch.add(
                new TextField("inputSearch", new PropertyModel(this, "toSearchModel"))
        );

        frmSearch.add(
                new AjaxButton("btnSubmit") {
                    @Override
                    protected void onSubmit(AjaxRequestTarget art, Form<?> form) {
                        // The text field's model has already been updated when onSubmit runs, so
                        // toSearchModel holds this request's input.
                        onSubmitSearch(art, toSearchModel);
                    }
                }
        );

        add(frmSearch);
    }

    @Override
    public void setAditionalInfo(String aditionalInfo) {
        super.setAditionalInfo(aditionalInfo);
    }

    @Override
    public String getAditionalInfo() {
        return super.getAditionalInfo();
    }

    /**
     * Hides or shows the whole search form, box and button together.
     */
    public void showSearchForm(boolean status) {
        frmSearch.setVisible(status);
    }

    public void setSearch(String search) {
        // Pre-fills the search box, since the text field reads this field when it renders.
        this.toSearchModel = search;
    }
}
