/*
 * Wraps a JavaScript file stored beside this class in its package as a header item that a page can
 * render.
 */
package com.obroro.softswitch.web.js;

import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.JavaScriptResourceReference;

public class JJsResource {

    public static HeaderItem getResource( String jsName ){

        return JavaScriptHeaderItem.forReference(new JavaScriptResourceReference(JJsResource.class, jsName));
    }
}
