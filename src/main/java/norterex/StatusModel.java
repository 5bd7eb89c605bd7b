/*
 * Holds the pending files and stashes of a repository, plus the branch selected in the branches
 * view if there is one. The lists are stored as passed.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The pending files and stashes of the selected repository.
public class StatusModel {
    /**
     * A shared instance with two empty lists and no selected branch.
     */
    public static final StatusModel EMPTY = new StatusModel(Collections.emptyList(), Collections.emptyList());

    private final List files;
    private final List stashes;
    @Nullable
    private final BranchItem selectedItem;

    public StatusModel(@NotNull List files, @NotNull List stashes) {
        // Leaves the selected branch null, so requireSelectedItem will throw.
        this(files, stashes, null);
    }

    // selectedItem: the branch selected in the branches view, if any
    public StatusModel(@NotNull List files, @NotNull List stashes, @Nullable BranchItem selectedItem) {
        this.files = files;
        this.stashes = stashes;
        this.selectedItem = selectedItem;
    }

    @Nullable
    public BranchItem getSelectedItem() {
        return selectedItem;
    }

    @NotNull
    public BranchItem requireSelectedItem() {
        // Callers that need a branch get an IllegalStateException here instead of a null they
        // might not check.
        if (selectedItem == null) {
            throw new IllegalStateException("no branch selected");
        }
        return selectedItem;
    }

    @NotNull
    public List getFiles() {
        return files;
    }

    @NotNull
    public List getStashes() {
        return stashes;
    }
}
