/*
 * Contract for application-wide resources: the app icon and the current locale.
 */
package org.weldero.resources;

import java.awt.Image;
import java.util.Locale;

public interface IResources {

    Image getAppIcon();

    void setLocale(Locale locale);
}
