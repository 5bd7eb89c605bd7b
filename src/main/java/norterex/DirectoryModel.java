package norterex;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The status line of a project window: the progress of the running command and the numbers of selected
// directories and files. Listeners (the status bar) are told on the UI thread when it changes.
public final class DirectoryModel implements ProgressListener {
    @NotNull
    private final File cacheDirectory;
    @NotNull
    private final Shell window;
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private volatile String text;
    private volatile long progress;
    private volatile long maxProgress;
    private volatile int selectedDirectories;
    private volatile int selectedFiles;

    public DirectoryModel(@NotNull File cacheDirectory, @NotNull Shell window) {
        this.cacheDirectory = cacheDirectory;
        this.window = window;
    }

    // The directory where the window's repositories cache their scan results.
    @NotNull
    public File getCache() {
        return cacheDirectory;
    }

    public void addListener(@NotNull Runnable listener) {
        listeners.add(listener);
    }

    @Override
    public void setText(@Nullable String text) {
        this.text = text;
        fireChanged();
    }

    @Override
    public void update(long value, long maxValue) {
        this.progress = value;
        this.maxProgress = maxValue;
        fireChanged();
    }

    // The numbers of directories and files selected in the window.
    public void update(int directories, int files) {
        this.selectedDirectories = directories;
        this.selectedFiles = files;
        fireChanged();
    }

    // Removes the progress once the command finished.
    public void clear() {
        text = null;
        progress = 0;
        maxProgress = 0;
        fireChanged();
    }

    @NotNull
    public String getStatus() {
        String current = text;
        if (current != null) {
            return maxProgress > 0 ? current + " (" + (100 * progress / maxProgress) + "%)" : current;
        }
        if (selectedDirectories > 0) {
            return selectedDirectories + (selectedDirectories == 1 ? " directory" : " directories") + " selected";
        }
        if (selectedFiles > 0) {
            return selectedFiles + (selectedFiles == 1 ? " file" : " files") + " selected";
        }
        return "";
    }

    public void close() {
        listeners.clear();
    }

    private void fireChanged() {
        if (window.isDisposed()) {
            return;
        }
        window.getDisplay().asyncExec(() -> {
            if (!window.isDisposed()) {
                listeners.forEach(Runnable::run);
            }
        });
    }
}
