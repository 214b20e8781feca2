/*
 * Wraps a CSS file stored beside this class in its package as a header item that a page can
 * render.
 */
package com.obroro.softswitch.web.css;

import org.apache.wicket.markup.head.CssHeaderItem;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.request.resource.CssResourceReference;

public class JCssResource {

    public static HeaderItem getResource( String cssName ){

        return CssHeaderItem.forReference(new CssResourceReference(JCssResource.class, cssName));
    }
}
