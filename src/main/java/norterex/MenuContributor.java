package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Adds the entries of a pane's context menu for the selected rows.
@FunctionalInterface
public interface MenuContributor {
    void contribute(@NotNull ContextMenu menu, @NotNull List selection);
}
