package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The selected nodes of a tree view: their changes and the files below them.
public interface NodeSelection {
    @NotNull
    List getChanges();

    // Adds the files of the selected nodes to the collection.
    void addFiles(Collection files);

    @Nullable
    NodePayload getSelected();
}
