package norterex;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Creates the rows of a file's revision graph: one row per commit (kept in the map by commit id) and its branches.
final class GraphRows {
    // the row of the commit, created for the file path the first time
    @NotNull
    static RevisionRow createRow(@NotNull GitObjectId key, @NotNull Map rows, @NotNull PathChain path) {
        RevisionRow row = (RevisionRow) rows.get(key);
        if (row == null) {
            row = new RevisionRow();
            rows.put(key, row);
        }
        return row;
    }

    // adds the refs (BranchRef2) pointing to the row's commit as its branches; the mapper's head branch is the HEAD one
    static void applyRefs(@NotNull RevisionRow row, @NotNull Set refs, @NotNull RemoteMapper mapper) {
        for (Object each : refs) {
            BranchRef2 ref = (BranchRef2) each;
            row.addBranch(new BranchItem(ref, ref.equals(mapper.getHead()), ref.isRemote(), ref.isTag()));
        }
    }
}
