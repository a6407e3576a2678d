/*
 * Loads the application icon from the classpath root and applies a locale by making it the JVM
 * default, which later Locale.getDefault() calls return.
 */
package org.weldero.resources;

import java.awt.Image;
import java.util.Locale;

import javax.swing.ImageIcon;

public class ResourcesImpl implements IResources {

    private final String APP_ICON = "/images/weldero.png";

    @Override
    public Image getAppIcon() {
        return new ImageIcon(ResourcesImpl.class.getResource(APP_ICON)).getImage();
    }

    // The application's current locale is the JVM's default one
    @Override
    public void setLocale(Locale locale) {
        Locale.setDefault(locale);
    }
}
