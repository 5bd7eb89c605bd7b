package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The ordered actions of a tool bar, with separators between groups (a line, or only a gap); stored in the UI settings.
public final class NavigationMenu implements Storable {
    private static final String LINE = "-";
    private static final String GAP = "~";

    private final String toolbarId;
    private final List<Object> items = new ArrayList<>();

    public NavigationMenu() {
        this("");
    }

    public NavigationMenu(@NotNull String toolbarId) {
        this.toolbarId = toolbarId;
    }

    public void addAction(@NotNull ActionKey action) {
        items.add(action);
    }

    // ends the current group; with line, a separator line is drawn, else only a gap
    public void setSeparatorAfter(boolean line) {
        items.add(line ? LINE : GAP);
    }

    public void add(@NotNull ActionKey action) {
        addAction(action);
    }

    // ends the current group; with gap, only a gap, else a separator line
    public void addSeparator(boolean gap) {
        setSeparatorAfter(!gap);
    }

    // true when the tool bar has no actions (only separators, or nothing)
    public boolean isEmpty() {
        for (Object item : items) {
            if (item instanceof ActionKey) {
                return false;
            }
        }
        return true;
    }

    // keeps only the actions of the ids, and one separator between the groups left with actions
    public void retain(@NotNull java.util.Collection<String> ids) {
        items.removeIf(item -> item instanceof ActionKey && !ids.contains(((ActionKey) item).getId()));
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!(items.get(i) instanceof ActionKey) && (i == 0 || i == items.size() - 1 || !(items.get(i - 1) instanceof ActionKey))) {
                items.remove(i);
            }
        }
    }

    public int indexOf(@NotNull ActionKey action) {
        return items.indexOf(action);
    }

    public void insert(int index, @NotNull ActionKey action) {
        items.add(index, action);
    }

    // fills a tool bar: each action of the menu the lookup knows goes to addItem, each separator to addSeparator,
    // with false for a line and true for a gap (a separator that only takes space)
    public void fill(@NotNull ActionLookup actionLookup, @NotNull java.util.function.Consumer<MenuBuilder> addItem,
                     @NotNull java.util.function.Consumer<Boolean> addSeparator) {
        for (Object item : items) {
            if (item instanceof ActionKey) {
                MenuBuilder action = actionLookup.findAction((ActionKey) item);
                if (action != null) {
                    addItem.accept(action);
                }
            } else {
                addSeparator.accept(GAP.equals(item));
            }
        }
    }

    @Override
    public String toString() {
        return "toolbar " + toolbarId + " " + items;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            ids.add(item instanceof ActionKey ? ((ActionKey) item).getId() : (String) item);
        }
        writer.writeList("items", ids);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        List<Object> ids = new ArrayList<>();
        reader.readList("items", ids);
        if (ids.isEmpty()) {
            return; // keep the default layout
        }
        items.clear();
        for (Object id : ids) {
            items.add(LINE.equals(id) || GAP.equals(id) ? id : ActionKey.of((String) id));
        }
    }
}
