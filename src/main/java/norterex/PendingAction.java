package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The filter of a log window that waits to be applied (typed, not yet run): the Filter action applies it now, a
// new selection of the log cancels it.
public class PendingAction implements FilterSource {
    @Nullable
    private Runnable pending;
    // asks for a filter when none waits (the log window's Filter without a typed filter)
    @Nullable
    private final Runnable ask;
    private final MenuBuilder filterAction = new MenuBuilder("Filter") {
        @Override
        protected void execute() {
            Runnable filter = take();
            if (filter != null) {
                filter.run();
            } else if (ask != null) {
                ask.run();
            }
        }

        // its key is the main window's Filter Files, which has no icon: a tool bar leaves out an item without one
        @Override
        public org.eclipse.swt.graphics.Image getImage() {
            return Resolver.getInstance().loadImage("/images/deepgit/filter", true);
        }
    };

    public PendingAction(@Nullable Runnable ask) {
        this.ask = ask;
    }

    public synchronized void cancel() {
        pending = null;
    }

    @Nullable
    private synchronized Runnable take() {
        Runnable filter = pending;
        pending = null;
        return filter;
    }

    @Override
    @NotNull
    public MenuBuilder getFilter() {
        return filterAction;
    }
}
