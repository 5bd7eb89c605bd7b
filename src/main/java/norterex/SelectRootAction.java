/*
 * Selects the first item of the view's list and refreshes the files model.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Selects the root (main) repository of the window in the repositories view.
public final class SelectRootAction extends MenuBuilder {
    private final CommitSelectionModel files;
    private final Context view;

    public SelectRootAction(@NotNull CommitSelectionModel files, @NotNull Context view) {
        this.files = files;
        this.view = view;
        setName("Select Root");
    }

    @Override
    public boolean isEnabled() {
        return !view.getItems().isEmpty();
    }

    @Override
    protected void perform() {
        List items = view.getItems();
        // Checked again because the items may change between enabling and running; an empty list
        // does nothing.
        if (!items.isEmpty()) {
            view.setSelection(Collections.singleton(items.get(0)));
            files.refresh();
        }
    }
}
