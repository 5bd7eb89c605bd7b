/*
 * UI timer that, when it fires, clears the file view unless a tree load has already delivered its
 * rows.
 */
package norterex;

import java.util.Collections;

import org.eclipse.swt.widgets.Widget;

class LoadTimeout extends UiTimer {
    final LogFilesView resultSink;
    final LogTreeLoader loader;

    LoadTimeout(LogTreeLoader logTreeLoader, int delay, boolean repeating,
                Widget owner, LogFilesView logFilesView) {
        super(delay, repeating, owner);
        this.loader = logTreeLoader;
        this.resultSink = logFilesView;
    }

    @Override // norterex.UiTimer
    protected void onTimeout() {
        // Locking the loader's flag keeps this check-and-clear from interleaving with
        // TreeLoadResult setting the flag to TRUE.
        synchronized (this.loader.loadingFlag) {
            // FALSE means no result has been applied since the last load began, so the view is
            // replaced with an empty list.
            if (Boolean.FALSE.equals(this.loader.loadingFlag.get())) {
                this.resultSink.applyItems(null, Collections.emptyList(), null);
            }
        }
    }
}
