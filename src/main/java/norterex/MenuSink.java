package norterex;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

// Receives the actions and separators of a popup menu or tool bar; the holder puts them into the SWT menu.
public final class MenuSink {
    private final MenuHolder holder;

    public MenuSink(@NotNull Menu menu, @NotNull ActionLookup actions) {
        this.holder = new MenuHolder(menu, actions);
    }

    public void addAction(@NotNull ActionKey action) {
        holder.entries.add(new MenuHolder.Entry(action));
    }

    public void addSeparator() {
        holder.entries.add(new MenuHolder.Entry(null));
    }

    // the entry added last
    @NotNull
    public MenuHolder.Entry last() {
        return holder.entries.get(holder.entries.size() - 1);
    }

    @NotNull
    public MenuHolder getHolder() {
        return holder;
    }
}
