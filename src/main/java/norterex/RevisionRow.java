package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// A node of a file's revision graph built from a commit walk: the commit and file path, its parent rows, its index in
// the walk, what was added to it (RowDetail, RowMarker) and the branches (BranchItem) pointing to it.
public final class RevisionRow implements GraphRow {
    private final List<RevisionRow> parents = new ArrayList<>();
    private final List decorations = new ArrayList();
    private final List<BranchItem> branches = new ArrayList<>();

    RevisionRow() {
    }

    void add(@NotNull Object decoration) {
        decorations.add(decoration);
    }

    void addParent(@NotNull RevisionRow parent) {
        parents.add(parent);
    }

    void setIndex(int index) {
    }

    void addBranch(@NotNull BranchItem branch) {
        branches.add(branch);
    }
}
