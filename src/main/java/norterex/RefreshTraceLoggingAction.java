/*
 * A check-style menu action that flips a private flag on each run, sets the norterex.refresh
 * logger level to debug or info accordingly and logs which way it switched.
 */
package norterex;

import java.util.Properties;

import org.eclipse.swt.SWT;

// Debug action: switches the trace (debug) logging of the refresh (norterex.refresh*) on and off.
public final class RefreshTraceLoggingAction extends MenuBuilder {
    private static final String REFRESH_LOGGER = "norterex.refresh";

    private boolean tracing;

    public RefreshTraceLoggingAction() {
        setName("Refresh Trace Logging");
    }

    @Override
    public int getStyle() {
        return SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        return tracing;
    }

    @Override
    protected void perform() {
        tracing = !tracing;
        Properties levels = new Properties();
        levels.setProperty(REFRESH_LOGGER, tracing ? "debug" : "info");
        LoggerFactory.configure(levels);
        LoggerFactory.getLogger(REFRESH_LOGGER).info("Refresh trace logging " + (tracing ? "enabled" : "disabled"));
        // Fired after the flag has flipped, so isSelected already returns the new state when the
        // property change is handled.
        firePropertyChanged("Selected");
    }
}
