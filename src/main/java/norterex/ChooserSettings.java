/*
 * Holds the directory a file chooser last used, in memory only; it is null until setDirectory is
 * first called.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Remembers the last directory of a file chooser.
public final class ChooserSettings {

    private File directory;

    public ChooserSettings(@NotNull String label) {
    }

    @Nullable
    public File getDirectory() {
        return directory;
    }

    public void setDirectory(@Nullable File directory) {
        this.directory = directory;
    }
}
