/*
 * Shows a locale-picking dialog when the bundle starts and stops the bundle once the user is done
 * with it. start builds a LocaleForm and connects its OK and Close buttons to the listener fields.
 * Closing the window, pressing Close or pressing OK each hide the form and stop the bundle. On OK,
 * the chosen locale is first stored through ResourcesImpl, then posted as an event through the
 * OSGi EventAdmin service, and then applied to the form's own captions before the form closes.
 */
package org.weldero.locale;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.weldero.jdialog.JBDialogActivator;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.EventAdmin;

public class LocaleActivator extends JBDialogActivator {

    private LocaleForm form = null;

    @Override
    public void start(final BundleContext context) throws Exception {

        super.start(context);

        // Set before the form is constructed, so the setting is already in force when the form is
        // created.
        JFrame.setDefaultLookAndFeelDecorated(true);

        form = new LocaleForm(context);

        form.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {

                form.setVisible(false);

                try {
                    // Closing the window stops this bundle, which has the same end result as
                    // pressing Close.
                    context.getBundle().stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The buttons are public fields that exist only after the LocaleForm constructor has run,
        // so their listeners are attached here.
        form.btnOk.addActionListener(okListener);
        form.btnClose.addActionListener(closeListener);
        form.repaint();
        form.setVisible(true);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        super.stop(context);
    }

    private void closeForm() {

        form.setVisible(false);
        form.dispose();

        try {
            context.getBundle().stop();
        } catch (Exception ex) {
        }
    }

    /**
     * The listener fields are created with the activator instance, before start runs, and they
     * rely on form, which start sets.
     */
    ActionListener closeListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            closeForm();
        }
    };

    ActionListener okListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {

            IResources resources = new ResourcesImpl();
            resources.setLocale(form.selected);


            // The event is sent before the form's captions change. form.selected holds either the
            // starting locale or the last radio choice.
            LocaleActivator.this.sendLocaleEvent();
            form.applyLocale(form.selected);
            
            closeForm();
        }
    };
    
    private void sendLocaleEvent() {

        ServiceReference<?> ref = this.context.getServiceReference(EventAdmin.class.getName());
        LocaleEventPublisher publisher = getPublisher(ref);

        if (publisher != null) {

            publisher.sendLocaleEvent(form.selected);
            // The service reference is released only after the event has been posted.
            this.context.ungetService(ref);
        }
    }

    /**
     * Returns null when no EventAdmin reference exists or the service cannot be obtained; in that
     * case sendLocaleEvent posts nothing.
     */
    private LocaleEventPublisher getPublisher(ServiceReference<?> ref) {

        LocaleEventPublisher publisher = null;

        if (ref != null) {
            EventAdmin eventAdmin = (EventAdmin) context.getService(ref);
            if (eventAdmin != null) {
                publisher = new LocaleEventPublisher(eventAdmin, logService);
            }
        }

        return publisher;
    }
}
