/*
 * Lists users in a table backed by one list that readUsers refills at construction and on each
 * search. Each row offers edit, which opens JFormUser on that entity, and delete, which removes
 * the user after a browser confirm, raises an alarm and reloads the page. The search callback
 * repaints the table and feedback through AJAX.
 */
package com.obroro.softswitch.user;

import com.obroro.gateway.alarm.IAlarmCenter;
import com.obroro.softswitch.database.model.dao.IUserDao;
import com.obroro.softswitch.database.model.entity.JUser;
import com.obroro.softswitch.session.JUserSession;
import com.obroro.softswitch.webpage.listpage.JListPage;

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

/**
 * Página de listagem/visualização dos usuários.
 */
public final class JListUser extends JListPage {

    @EJB(name = "softswitch-database/JUserDao")
    private IUserDao userDao;

    @EJB(name = "gateway-alarm/JAlarmCenter")
    private IAlarmCenter alarmCenter;

    /**
     * Lista de usuários cadastrados.
     */
    private final List<JUser> userList;

    /**
     * Quantidade de usuários listados no WebMarkupContainer.
     */
    private String listSize;

    private WebMarkupContainer ctnList;

    /**
     * Método construtor da classe.
     */
    public JListUser() {
        validateSession();
        userList = new ArrayList<>();
        // A null search loads the initial listing; what null returns is up to the DAO.
        readUsers(null);
        initComponents();
    }

    /**
     * Método para realizar a leitura dos usuários conforme a pesquisa.
     *
     * @param search valor obtido a partir da pesquisa.
     */
    private void readUsers(String search) {
        // Refills the same list instance the data provider wraps, so the DataView shows new
        // results on the next render without being rebuilt.
        userList.clear();
        userDao.readBySearch(search).forEach(user -> {
            userList.add(user);
        });

        // Stored as text for the label's property model, which rereads it on every repaint.
        listSize = String.valueOf(userList.size());
        // A count of exactly 500 is treated as the search cap being reached, warning that more
        // matches may exist.
        if (userList.size() == 500) {
            error(getLocalizer().getString("msgSearchLimit", this));
        }
    }

    /**
     * Método com a declaração dos componentes web da página.
     */
    public void initComponents() {
        //Declara o botão de inserção de usuário.
        add(new Link("lnkNew") {

            @Override
            public void onClick() {
                // Passing null opens the form in create mode.
                setResponsePage(new JFormUser(null));
            }
        });

        //Declara o container de listagem dos usuários.
        ctnList = new WebMarkupContainer("ctnList");
        // Needed so the search handler can repaint the table and its count together.
        ctnList.setOutputMarkupId(true);

        //Declara a tabela de listagem dos usuários.
        ctnList.add(new DataView<JUser>("grdUser", new ListDataProvider<>(userList)) {

            @Override
            protected void populateItem(Item item) {
                JUser user = (JUser) item.getModelObject();
                item.add(new Label("lblName", user.getName()));
                item.add(new Label("lblEmail", user.getEmail()));

                //Declara o link de edição do usuário.
                item.add(new Link("lnkEdit") {

                    @Override
                    public void onClick() {
                        // Passes the row's entity itself to the form.
                        setResponsePage(new JFormUser(user));
                    }
                });

                //Declara o botão de exclusão do usuário.
                Link lnkDelete = new Link("lnkDelete") {

                    @Override
                    public void onClick() {
                        // Responding with the page class builds a fresh JListUser, so the list is
                        // reread from the DAO without the deleted row.
                        userDao.delete(user);
                        alarmCenter.triggerSoftswitchUserAction("User " + user.getEmail() + " removed by user " + JUserSession.get().getClientUser().getEmail());
                        // Session-level so the message survives into the new page instance.
                        getSession().info(getLocalizer().getString("msgSuccessDelete", JListUser.this));
                        setResponsePage(JListUser.class);
                    }
                };
                // The browser asks for confirmation first; when the user cancels, onclick returns
                // false and the link is not followed.
                lnkDelete.add(new AttributeModifier(
                        "onclick", "return confirm('" + getLocalizer().getString("msgDelete", JListUser.this) + "');"
                ));
                item.add(lnkDelete);

                //Verifica se o usuário do registro é admin e desabilita a opção de excluir sua conta.
                if (user.getName().equals("admin")) {
                    // The admin row keeps its delete link visible but greyed out, and it is
                    // disabled on the server so it cannot trigger a delete.
                    lnkDelete.add(new AttributeModifier("class", "btn btn-danger btn-xs disabled"));
                    lnkDelete.setEnabled(false);
                }
            }
        });
        ctnList.add(new Label("lblListSize", new PropertyModel(this, "listSize")));
        add(ctnList);
    }

    @Override
    public void onSubmitSearch(AjaxRequestTarget target, String search) {
        readUsers(search);
        // An empty result adds a not-found error on top of any message from readUsers.
        if (userList.isEmpty()) {
            error(getLocalizer().getString("msgRegisterNotFound", this));
        }
        // Repaints only the table container and the feedback panel.
        target.add(ctnList, getFeedback());
    }
}
