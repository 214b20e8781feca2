package com.obroro.gateway.association;

import com.obroro.gateway.database.model.dao.IAssociationDao;
import com.obroro.gateway.database.model.entity.JAssociationInfo;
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

/**
 * A classe {@code JListAssociation} será responsável por apresentar a página principal
 * do módulo, exibindo as informações em forma de lista.
 */
public final class JListAssociation extends JListPage {

    /**
     * Recurso externo que representa a interface {@code IAssociationDao} para acessar o banco de dados.
     */
    @EJB(name = "gateway-database/JAssociationDao")
    private IAssociationDao associationDao;

    /**
     * Variável que conterá a lista de associações.
     */
    private final List<JAssociationInfo> associationList;

    /**
     * Variável responsável por armazenar o tamanho da lista.
     */
    private String listSize;

    /**
     * Container responsável por encapsular os dados da lista.
     */
    private WebMarkupContainer ctnList;

    /**
     * Cria uma lista referente a classe JAssociationInfo.
     */
    public JListAssociation() {
        validateSession();
        this.associationList = new ArrayList<>();
        // The list must be filled before initComponents, because the DataView wraps this same list
        // instance. Later searches clear and refill it in place, so the grid shows new results
        // without rebuilding components.
        readAssociations(null);
        initComponents();
    }

    /**
     * Esse método é responsável por ler
     * a lista de associações no banco de dados.
     * 
     * @param search String com a palavra chave a ser pesquisada.
     */
    private void readAssociations(String search) {
        // Limpar a lista antes de realizar a busca.
        this.associationList.clear();
        // Ler as associações no banco de dados por meio da pesquisa.
        associationDao.readNativeBySearch(search).stream()
                .forEach((associationInfo) -> {
                    // As associações são adicionadas a lista.
                    this.associationList.add(associationInfo);
        });
        // O valor da propriedade é atualizada de acordo com a quantidade de associações.
        this.listSize = String.valueOf(this.associationList.size());
        // The limit message appears only when the count equals 2000 exactly; any other count,
        // larger or smaller, shows no message.
        if (this.associationList.size() == 2000) {
            error(this.getLocalizer().getString("msgSearchLimit", this));
        }
    }

    /**
     * Método responsável por inicializar os componentes
     * na tela.
     */
    public void initComponents() {
        ctnList = new WebMarkupContainer("ctnList");
        // Required so that onSubmitSearch can re-render this container through the Ajax target.
        ctnList.setOutputMarkupId(true);
        // Apresentar os dados a lista de acordo com o HTML.
        ctnList.add(new DataView<JAssociationInfo>("grdAssociation", new ListDataProvider<>(associationList)) {
            @Override
            protected void populateItem(Item item) {
                JAssociationInfo associationInfo = (JAssociationInfo) item.getModelObject();

                item.add(new Label("lblName", associationInfo.getName()));
                item.add(new Label("lblNumericId", associationInfo.getNumericId()));
                item.add(new Label("lblSerialNumber", associationInfo.getSerialNumber()));
                // Slot and port are zero-padded to two digits, e.g. slot 3 and port 7 show as "03
                // : 07".
                item.add(new Label("lblSlotPort", String.format("%02d", associationInfo.getGatewaySlot()) + " : " + String.format("%02d", associationInfo.getGatewayPort())));
                item.add(new Label("lblExtension", associationInfo.getExtension()));
            }
        });
        // Variável que conterá o tamanho da lista.
        ctnList.add(new Label("lblListSize", new PropertyModel(this, "listSize")));
        add(ctnList);
    }

    /**
     * Método responsável por executar uma
     * ação na página para quando a pesquisa for executada.
     */
    @Override
    public void onSubmitSearch(AjaxRequestTarget target, String search) {
        // The limit and not-found messages are queued before repainting, so both the list and the
        // feedback panel are added to the target.
        readAssociations(search);
        if (associationList.isEmpty()) {
            error(this.getLocalizer().getString("msgRegisterNotFound", this));
        }
        target.add(ctnList, this.getFeedback());
    }

}
