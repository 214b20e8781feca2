/*
 * Builds a package resource reference to an image file stored beside this class.
 */
package com.obroro.softswitch.web.css.image;

import org.apache.wicket.request.resource.PackageResourceReference;

public class JImageResource{

    public static PackageResourceReference getResource( String imageName ){

        return new PackageResourceReference( JImageResource.class, imageName );
    }
}
