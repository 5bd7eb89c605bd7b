/*
 * Answers the log's UI queries by delegation. The display comes from the tab itself, while images,
 * layout and table settings are read from the log context's UI context at each call rather than
 * being stored here.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// The UI resources of a LogTab: the tab's display and the application's images.
final class LogTabUiContext implements LogUiContext {
    private final LogTab tab;
    private final LogContext context;

    LogTabUiContext(@NotNull LogTab tab, @NotNull LogContext context) {
        this.tab = tab;
        this.context = context;
    }

    @NotNull
    @Override
    public Display getDisplay() {
        // Asked of the tab on each call, not captured when this context is built.
        return tab.getDisplay();
    }

    @NotNull
    @Override
    public ImageProvider getImages() {
        return context.getUiContext().getImages();
    }

    @NotNull
    @Override
    public LayoutSettings getLayout() {
        return context.getUiContext().getLayout();
    }

    @NotNull
    @Override
    public TableSettings getTableSettings() {
        return context.getUiContext().getTableSettings();
    }
}
