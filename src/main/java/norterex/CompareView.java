package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The compare view of a compare window: its two side panes, with the editing and block transfer operations of its actions.
public interface CompareView extends ViewContext {
    void undo();

    void redo();

    void cut();

    void paste();

    // applies or reverts the change block at the caret as the mode says
    void transfer(@NotNull TransferMode mode);

    // the file shown on the side, null if it has none (e.g. a fetched revision that does not exist)
    @Nullable
    File getFile(boolean left);
}
