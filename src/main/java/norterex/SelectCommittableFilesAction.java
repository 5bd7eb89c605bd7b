/*
 * Decides for each FileEntry whether it can be committed. Each call to isEnabled() or perform()
 * scans all entries of the view for such rows, and perform() selects them and refreshes the files
 * model.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Selects the files of the Files table that can be committed: changed in the Index or in the working tree
// (untracked files included, ignored ones not).
public final class SelectCommittableFilesAction extends MenuBuilder {
    private final CommitSelectionModel files;
    private final Context view;

    public SelectCommittableFilesAction(@NotNull CommitSelectionModel files, @NotNull Context view) {
        this.files = files;
        this.view = view;
        setName("Select Committable Files");
    }

    static boolean isCommittable(@NotNull FileEntry entry) {
        IndexState index = entry.getIndexState();
        // A change in the Index is enough, whatever the working tree shows.
        if (index != null && ChangeKind.isChanged(index.getKind())) {
            return true;
        }
        WorktreeState state = entry.getWorktreeState();
        // Example: an untracked file with no Index change is not clean and is not ignored or
        // skipped, so it counts.
        return !WorktreeState.isClean(state) && state != WorktreeState.IGNORED && state != WorktreeState.IGNORED_DIRECTORY
                && state != WorktreeState.SKIPPED;
    }

    @NotNull
    private List<Object> committableRows() {
        List<Object> rows = new ArrayList<>();
        for (Object row : view.getEntries()) {
            // Rows that are not FileEntry are skipped.
            if (row instanceof FileEntry && isCommittable((FileEntry) row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Override
    public boolean isEnabled() {
        return !committableRows().isEmpty();
    }

    @Override
    protected void perform() {
        view.selectRows(committableRows());
        files.refresh();
    }
}
