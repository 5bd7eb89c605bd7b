package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// A choice among the options of a view (e.g. which refs its graph shows): one option is selected at a time; in a
// context menu each option is a check item (RefToggleItem).
public class ViewOptionSelector {
    private final List<ViewOption> options = new ArrayList<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private int selected;

    @NotNull
    public ViewOption getSelected() {
        return options.get(selected);
    }

    public void select(@NotNull ViewOption option) {
        select(options.indexOf(option));
    }

    public void select(int index) {
        if (index == selected || index < 0 || index >= options.size()) {
            return;
        }
        selected = index;
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }

    // adds an item for each option to the menu, checked for the selected one
    public void addItems(@NotNull ContextMenu menu) {
        for (ViewOption option : options) {
            menu.addItem(new RefToggleItem(option.getLabel(), option, this));
        }
    }
}
