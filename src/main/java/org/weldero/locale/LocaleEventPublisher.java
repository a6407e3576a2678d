/*
 * Wraps an EventAdmin service so that it can broadcast a chosen locale. sendLocaleEvent puts the
 * Locale under the key "locale" in the properties of an event on topic weldero/LocaleEvent, posts
 * it asynchronously, and logs the send when a LogService was supplied.
 */
package org.weldero.locale;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.log.LogService;

public class LocaleEventPublisher {

    private final EventAdmin admin;
    private LogService logService;

    private final String LOCALE = "locale";

    private final String EVENT_locale = "weldero/LocaleEvent";
    private final String LOG_EVENT_locale = "send '%s' :";

    public LocaleEventPublisher(EventAdmin admin, LogService logService) {
        this.admin = admin;
        this.logService = logService;
    }

    public void sendLocaleEvent(Locale locale) {

        Dictionary<String, Object> dict = new Hashtable<String, Object>();
        // A null locale would fail here, because Hashtable rejects null values.
        dict.put(LOCALE, locale);

        Event event = new Event(EVENT_locale, dict);
        admin.postEvent(event);

        if (logService != null) {
            // For de_DE with an English default locale, this logs "send 'weldero/LocaleEvent'
            // :German".
            logService.log(LogService.LOG_INFO, String.format(LOG_EVENT_locale, EVENT_locale) + locale.getDisplayLanguage());
        }
    }
}
