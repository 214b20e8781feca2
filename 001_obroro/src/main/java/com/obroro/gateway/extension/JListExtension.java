package com.obroro.gateway.extension;

import com.obroro.asterisk.database.model.dao.IExtensionDao;
import com.obroro.asterisk.database.model.entity.JExtension;
import com.obroro.softswitch.webpage.listpage.JListPage;

import java.util.ArrayList;
import java.util.Collections;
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
 * A classe {@code JListExtension} será responsável por apresentar a página principal
 * do módulo, exibindo as informações em forma de lista.
 */
public final class JListExtension extends JListPage {

    /**
     * Recurso externo que representa a interface {@code IExtensionDao} para acessar o banco de dados.
     */
    @EJB(name = "asterisk-database/JExtensionDao")
    private IExtensionDao extensionDao;

    /**
     * Variável que conterá a lista de extensions.
     */
    private final List<JExtension> extensionList;

    /**
     * Variável responsável por armazenar o tamanho da lista.
     */
    private String listSize;

    /**
     * Container responsável por encapsular os dados da lista.
     */
    private WebMarkupContainer ctnList;

    /**
     * Cria uma lista referente a classe JExtension.
     */
    public JListExtension() {
        validateSession();
        this.extensionList = new ArrayList<>();
        // The list must be filled before initComponents, because the DataView wraps this same list
        // instance and later searches refill it in place.
        readExtensions(null);
        initComponents();
    }

    /**
     * Esse método é responsável por ler
     * a lista de ramais no banco de dados.
     * 
     * @param search String com a palavra chave a ser pesquisada.
     */
    private void readExtensions(String search) {
        // Limpar a lista antes de realizar a busca.
        this.extensionList.clear();
        // Ler os ramais cadastrados no banco de dados de acordo com pesquisa.
        extensionDao.readNativeBySearch(search).stream()
                .forEach((extension) -> {
                    // Os ramais lidos são adicionados a lista.
                    this.extensionList.add(extension);
        });
        // A ordenação da lista é feita de acordo com a propriedade em JExtension.
        Collections.sort(this.extensionList);
        // O valor da propriedade é atualizada de acordo com a quantidade de ramais retornandos.
        this.listSize = String.valueOf(this.extensionList.size());
        // The limit message appears only when the count equals 2050 exactly. This page checks a
        // different value than the association list.
        if (this.extensionList.size() == 2050) {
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
        ctnList.add(new DataView<JExtension>("grdExtension", new ListDataProvider<>(extensionList)) {
            @Override
            protected void populateItem(Item item) {
                JExtension extension = (JExtension) item.getModelObject();
                item.add(new Label("lblExtension", extension.getExtension()));
                item.add(new Label("lblName", extension.getName()));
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
        // Messages queued here and inside readExtensions are shown only because the feedback panel
        // is repainted together with the list.
        readExtensions(search);
        if (extensionList.isEmpty()) {
            error(this.getLocalizer().getString("msgRegisterNotFound", this));
        }
        target.add(ctnList, this.getFeedback());
    }

}
