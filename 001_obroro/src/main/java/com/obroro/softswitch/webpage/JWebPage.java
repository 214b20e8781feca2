/*
 * Base page that adds a favicon link and writes the shared style sheets and scripts into every
 * page head. It loads them by file name from the css and js resource packages.
 */
package com.obroro.softswitch.webpage;

import com.obroro.softswitch.web.css.JCssResource;
import com.obroro.softswitch.web.css.image.JImageResource;
import com.obroro.softswitch.web.js.JJsResource;

import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.link.ResourceLink;

public class JWebPage extends WebPage {

    public JWebPage() {

        initComponents();
    }

    private void initComponents() {

        // The icon is served from the image package, and the page markup must hold a matching
        // lnkFavicon element.
        add(
                new ResourceLink("lnkFavicon", JImageResource.getResource("favicon.png"))
        );
    }

    @Override
    public void renderHead(IHeaderResponse response) {

        /*
         CSS
         */
        response.render(JCssResource.getResource("font-awesome.min.css"));
        response.render(JCssResource.getResource("bootstrap.min.css"));
        response.render(JCssResource.getResource("animate.css"));
        response.render(JCssResource.getResource("footable.core.css"));
        response.render(JCssResource.getResource("c3.min.css"));
        response.render(JCssResource.getResource("style.css"));
        // application.css is rendered last so its rules override the library and theme sheets
        // above it.
        response.render(JCssResource.getResource("application.css"));

        /*
         JS
         */
        response.render(JJsResource.getResource("jquery-2.1.1.js"));
        // jQuery, rendered just above, must load before these plugins, which extend it when they
        // run.
        response.render(JJsResource.getResource("jquery-ui-1.10.4.min.js"));
        response.render(JJsResource.getResource("jquery-ui.custom.min.js"));
        response.render(JJsResource.getResource("jquery.metisMenu.js"));
        response.render(JJsResource.getResource("jquery.slimscroll.min.js"));
        response.render(JJsResource.getResource("bootstrap.min.js"));
        response.render(JJsResource.getResource("inspinia.js"));
        response.render(JJsResource.getResource("pace.min.js"));
        response.render(JJsResource.getResource("footable.all.min.js"));
        response.render(JJsResource.getResource("d3.min.js"));
        // c3 builds on d3, so d3 is rendered first.
        response.render(JJsResource.getResource("c3.min.js"));

        // The page's own script comes last so every library above is already loaded when it runs.
        response.render(JJsResource.getResource("application.js"));
    }

}
