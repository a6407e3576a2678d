/*
 * Tests LocaleActivator and its LocaleForm window against Mockito mocks of the framework. Each
 * test starts an activator, finds its showing window and clicks buttons on the Swing event thread.
 * It then checks the default locale, the posted EventAdmin event, the log line and whether the
 * bundle stopped. EventAdmin can be looked up only after registerEventAdmin, and the Log Service
 * appears only through the captured service listener. tearDown disposes every frame so windows do
 * not carry over between tests.
 */
package org.weldero.locale;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.log.LogService;

public class LocaleActivatorTest {

    private BundleContext context = null;
    private Bundle bundle = null;
    private EventAdmin eventAdmin = null;
    private LogService logService = null;
    private ServiceReference<?> logReference = null;
    private LocaleActivator activator = null;

    @Before
    public void setUp() throws Exception {

        // The default locale is JVM-wide and OK changes it, so each test resets it;
        // closeAndTheCloseBoxStopWithoutApplying relies on US to show nothing was applied.
        Locale.setDefault(Locale.US);

        context = mock(BundleContext.class);
        bundle = mock(Bundle.class);
        eventAdmin = mock(EventAdmin.class);
        logService = mock(LogService.class);
        logReference = mock(ServiceReference.class);

        when(context.getBundle()).thenReturn(bundle);
        // The Log Service is only announced when logServiceChanged fires an event for this
        // reference.
        doReturn(logService).when(context).getService(logReference);
        // The lambda reads the field when it runs, so it stops whichever activator start() created
        // last, as the framework would on bundle.stop().
        doAnswer(invocation -> {
            activator.stop(context);
            return null;
        }).when(bundle).stop();
    }

    @After
    public void tearDown() {
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    @Test
    public void startOpensTheWindowInTheCurrentLanguage() throws Exception {

        // Set before start so the window opens in German, and the German radio, index 2, is
        // preselected.
        Locale.setDefault(Locale.GERMANY);
        LocaleForm form = start();

        assertEquals("Sprache", form.getTitle());
        assertTrue(form.btnClose.getText().endsWith("Schließen"));
        assertTrue(radio(form, 0).getText().endsWith("Russisch"));
        assertFalse(radio(form, 0).isSelected());
        assertFalse(radio(form, 1).isSelected());
        assertTrue(radio(form, 2).isSelected());
    }

    @Test
    public void okAppliesTheChosenLanguageAnnouncesAndLogsIt() throws Exception {

        registerEventAdmin();
        LocaleForm form = start();
        // The Log Service starts after this bundle
        logServiceChanged(ServiceEvent.REGISTERED);

        click(radio(form, 2));
        click(form.btnOk);

        assertEquals(Locale.GERMANY, Locale.getDefault());
        ArgumentCaptor<Event> event = ArgumentCaptor.forClass(Event.class);
        verify(eventAdmin).postEvent(event.capture());
        assertEquals("weldero/LocaleEvent", event.getValue().getTopic());
        assertEquals(Locale.GERMANY, event.getValue().getProperty("locale"));
        // The logged line is the topic followed by the language's name as written in that
        // language.
        verify(logService).log(LogService.LOG_INFO, "send 'weldero/LocaleEvent' :Deutsch");

        // The title was already German; the radio labels are now also in German, e.g. "Englisch".
        assertEquals("Sprache", form.getTitle());
        assertTrue(form.btnOk.getText().endsWith("OK"));
        assertTrue(form.btnClose.getText().endsWith("Schließen"));
        assertTrue(radio(form, 1).getText().endsWith("Englisch"));
        assertFalse(form.isShowing());
        // Stopping goes through setUp's stub into activator.stop.
        verify(bundle).stop();

        // Started again, it opens in the chosen language
        form = start();
        assertEquals("Sprache", form.getTitle());
        assertTrue(radio(form, 2).isSelected());
    }

    @Test
    public void okWithoutChoosingAppliesTheOpeningLocaleAsItIs() throws Exception {

        Locale.setDefault(Locale.UK);
        registerEventAdmin();
        LocaleForm form = start();

        click(form.btnOk);

        // The result is UK itself, not setUp's US, so with no radio clicked the opening locale
        // passes through unchanged.
        assertEquals(Locale.UK, Locale.getDefault());
        ArgumentCaptor<Event> event = ArgumentCaptor.forClass(Event.class);
        verify(eventAdmin).postEvent(event.capture());
        assertEquals(Locale.UK, event.getValue().getProperty("locale"));
        verify(bundle).stop();
    }

    @Test
    public void closeAndTheCloseBoxStopWithoutApplying() throws Exception {

        registerEventAdmin();
        LocaleForm form = start();
        click(radio(form, 2));
        click(form.btnClose);

        assertFalse(form.isShowing());
        verify(bundle).stop();

        final LocaleForm boxed = start();
        click(radio(boxed, 0));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Dispatching WINDOW_CLOSING on the event thread acts like the close box and
                // reaches the frame's window listeners.
                boxed.dispatchEvent(new WindowEvent(boxed, WindowEvent.WINDOW_CLOSING));
            }
        });

        assertFalse(boxed.isShowing());
        // The Close button and the close box each stop the bundle once.
        verify(bundle, times(2)).stop();
        // German and Russian were clicked but never applied.
        assertEquals(Locale.US, Locale.getDefault());
        verifyNoInteractions(eventAdmin);
    }

    @Test
    public void okWithoutEventAdminOrLogServiceStillApplies() throws Exception {

        // With no EventAdmin stub, context.getServiceReference returns Mockito's default null.
        LocaleForm form = start();
        click(radio(form, 2));
        click(form.btnOk);

        assertEquals(Locale.GERMANY, Locale.getDefault());
        assertFalse(form.isShowing());
        verify(bundle).stop();

        // The Log Service comes and goes before OK: the event is still posted, and nothing is logged
        registerEventAdmin();
        form = start();
        logServiceChanged(ServiceEvent.REGISTERED);
        // Unregistering drops the tracked service, so logService is null again when OK is clicked.
        logServiceChanged(ServiceEvent.UNREGISTERING);
        click(radio(form, 0));
        click(form.btnOk);

        ArgumentCaptor<Event> event = ArgumentCaptor.forClass(Event.class);
        verify(eventAdmin).postEvent(event.capture());
        // Radio 0 is Russian, applied as ru_RU.
        assertEquals(new Locale("ru", "RU"), event.getValue().getProperty("locale"));
        verifyNoInteractions(logService);
    }

    // Starts LocaleActivator as the framework does and finds its window
    private LocaleForm start() throws Exception {

        activator = new LocaleActivator();
        activator.start(context);

        // Earlier windows in the same test are hidden after stopping, so only the latest one is
        // showing.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof LocaleForm && frame.isShowing()) {
                return (LocaleForm) frame;
            }
        }
        throw new AssertionError("no window");
    }

    private void registerEventAdmin() {

        ServiceReference<?> reference = mock(ServiceReference.class);
        // doReturn avoids the compile error that when().thenReturn gives with the
        // ServiceReference<?> wildcard.
        doReturn(reference).when(context).getServiceReference(EventAdmin.class.getName());
        doReturn(eventAdmin).when(context).getService(reference);
    }

    // Tells the bundle's service listeners that the Log Service was registered or unregistered
    private void logServiceChanged(int type) throws Exception {

        ArgumentCaptor<ServiceListener> listener = ArgumentCaptor.forClass(ServiceListener.class);
        // Each start adds listeners, so atLeastOnce is needed, and getValue returns the last one
        // captured, which belongs to the latest activator.
        verify(context, atLeastOnce()).addServiceListener(listener.capture(), anyString());
        listener.getValue().serviceChanged(new ServiceEvent(type, logReference));
    }

    // The radio buttons stand in the desk's third row: Russian, English, German
    private JRadioButton radio(LocaleForm form, int index) {

        Container desk = (Container) form.getContentPane().getComponent(0);
        // Index 6 skips the six components before the first radio button.
        return (JRadioButton) desk.getComponent(6 + index);
    }

    private void click(final AbstractButton button) throws Exception {

        // invokeAndWait runs the click on the event dispatch thread and blocks until its listeners
        // finish, so the asserts that follow see the result.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }
}
