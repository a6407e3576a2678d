/*
 * Base activator that keeps the bundle context and a LogService for subclasses. start stores the
 * context and opens a ServiceTracker whose callbacks keep logService pointing at a tracked Log
 * Service, or null when none is left. stop closes the tracker and clears both fields. Subclasses
 * must check logService for null before each use, because it can change at any time.
 */
package org.weldero.jdialog;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

public abstract class JBDialogActivator implements BundleActivator {

    protected BundleContext context = null;
    protected LogService logService = null;

    private ServiceTracker<LogService, LogService> logTracker = null;

    @Override
    public void start(BundleContext context) throws Exception {

        this.context = context;

        // The Log Service may start after this bundle: logService follows it
        logTracker = new ServiceTracker<LogService, LogService>(context, LogService.class, null) {

            @Override
            public LogService addingService(ServiceReference<LogService> reference) {
                // Each newly tracked service replaces the current one, so the latest arrival is
                // used.
                logService = super.addingService(reference);
                return logService;
            }

            @Override
            public void removedService(ServiceReference<LogService> reference, LogService service) {
                super.removedService(reference, service);
                // The removed service is already untracked here, so getService returns another
                // remaining Log Service, or null if none is left.
                logService = super.getService();
            }
        };
        logTracker.open();
    }

    @Override
    public void stop(BundleContext context) throws Exception {

        logTracker.close();
        logService = null;
        this.context = null;
    }
}
