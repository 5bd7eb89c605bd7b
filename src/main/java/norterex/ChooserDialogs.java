/*
 * Opens an SWT open-file dialog with a title and at most one filter, starting in the directory of
 * the current file or else in the one remembered by the ChooserSettings. After a pick it writes
 * the chosen file's directory back into those settings, so a later call without a current file
 * starts there. Instances are made only through create.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A file chooser (SWT FileDialog) with an optional file type filter.
public final class ChooserDialogs {
    @Nullable
    private final FileTypeFilter filter;
    private final ChooserSettings settings;
    private final String title;

    private ChooserDialogs(@Nullable FileTypeFilter filter, @NotNull ChooserSettings settings, @NotNull String title) {
        this.filter = filter;
        this.settings = settings;
        this.title = title;
    }

    @NotNull
    public static ChooserDialogs create(@Nullable FileTypeFilter filter, @NotNull ChooserSettings settings, @NotNull String title) {
        return new ChooserDialogs(filter, settings, title);
    }

    // lets the user pick a file, starting at the current one; null if cancelled
    @Nullable
    public File choose(@NotNull Shell parent, @Nullable File current) {
        FileDialog dialog = new FileDialog(parent, SWT.OPEN);
        dialog.setText(title);
        // Without a filter no filter names or extensions are set, and every file is listed.
        if (filter != null) {
            dialog.setFilterNames(new String[]{filter.getDescription()});
            dialog.setFilterExtensions(new String[]{filter.getPattern()});
        }
        // The current file's directory wins over the remembered one; for /a/b.txt the dialog
        // starts in /a. A bare file name has no parent, and then no start directory is set.
        File directory = current != null ? current.getParentFile() : settings.getDirectory();
        if (directory != null) {
            dialog.setFilterPath(directory.getAbsolutePath());
        }
        if (current != null) {
            dialog.setFileName(current.getName());
        }
        // Blocks until the dialog closes; null means cancelled, and the settings are left
        // unchanged.
        String path = dialog.open();
        if (path == null) {
            return null;
        }
        File file = new File(path);
        settings.setDirectory(file.getParentFile());
        return file;
    }
}
