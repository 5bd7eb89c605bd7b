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

    // the action of the key (the form the popup menus of the log use)
    public void addKey(@NotNull ActionKey action) {
        addAction(action);
    }

    // an action given itself rather than by its key
    public void add(@NotNull MenuBuilder action) {
        holder.add(action);
    }

    public void addItem(@NotNull MenuBuilder action) {
        add(action);
    }

    // the sink the menu's builders add to (flush() puts it into the menu)
    @NotNull
    public MenuSink getLookup() {
        return this;
    }

    public void addSeparator() {
        holder.entries.add(new MenuHolder.Entry(null));
    }

    // puts the entries collected so far into the SWT menu
    public void flush() {
        holder.populate();
    }

    // a disabled item added here, its text given by setLabel (a hint, as the Journal's "Reorder Commits  Drag & Drop")
    @NotNull
    public MenuHolder.Entry last() {
        holder.entries.add(new MenuHolder.Entry(null));
        return holder.entries.get(holder.entries.size() - 1);
    }

    @NotNull
    public MenuHolder getHolder() {
        return holder;
    }
}
