/*
 * Collects the absolute parent directories of the selected FileEntry rows. It then selects every
 * entry of the view whose parent is one of them and refreshes the files model.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Selects all files of the Files table that lie in the same directory (of the same repository) as a selected file.
public final class SelectDirectoryAction extends MenuBuilder {
    private final CommitSelectionModel files;
    private final Context view;

    public SelectDirectoryAction(@NotNull CommitSelectionModel files, @NotNull Context view) {
        this.files = files;
        this.view = view;
        setName("Select Directory");
    }

    @NotNull
    private static File directoryOf(@NotNull FileEntry entry) {
        // Only the direct parent counts: with a/b/x selected, a/b/y is selected but a/b/c/z is
        // not.
        return entry.getFile().getFile().getAbsoluteFile().getParentFile();
    }

    @Override
    public boolean isEnabled() {
        // Enabled by any selected row, whether it is a FileEntry or not.
        return !view.getRoots().isEmpty();
    }

    @Override
    protected void perform() {
        // A set, so several selected files of one directory add that directory once.
        Set<File> directories = new LinkedHashSet<>();
        for (Object row : view.getRoots()) {
            if (row instanceof FileEntry) {
                directories.add(directoryOf((FileEntry) row));
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Object row : view.getEntries()) {
            if (row instanceof FileEntry && directories.contains(directoryOf((FileEntry) row))) {
                rows.add(row);
            }
        }
        view.selectRows(rows);
        files.refresh();
    }
}
