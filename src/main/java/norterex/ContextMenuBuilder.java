package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Adds the context menu entries for the rows of the annotate view the menu is opened on.
public interface ContextMenuBuilder {
    void fillMenu(@NotNull MenuHolder menu, @NotNull List<ChangeRow> rows);
}
