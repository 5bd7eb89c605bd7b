package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A selection of changed files (Files view) that actions work on.
public interface FileSelection {
    // the selected change entries
    @NotNull
    default Collection getChanges() {
        ListEntry selected = getSelected();
        return selected != null ? java.util.Collections.singletonList(selected) : java.util.Collections.emptyList();
    }

    default boolean hasChanges() {
        return !getChanges().isEmpty();
    }

    // the files of the selected changes
    default Collection getFiles() {
        return getChanges();
    }

    // the single selected entry, or null
    @Nullable
    ListEntry getSelected();
}
