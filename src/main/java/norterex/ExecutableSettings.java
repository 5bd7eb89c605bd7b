package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

// Preferences holding the path of a tool's executable (Git, Mercurial).
public abstract class ExecutableSettings {

    private File executable;

    @Nullable
    public File getExecutable() {
        return executable;
    }

    // The configured executable, null while the tool is not set up.
    @Nullable
    public File getSettings() {
        return executable;
    }

    public void setFile(@Nullable File executable) {
        this.executable = executable;
    }

    @Nullable
    public File get() {
        return executable;
    }

    public void set(@Nullable File file) {
        executable = file;
    }

    // whether the executable is configured and can be run
    public boolean isAvailable() {
        return executable != null && executable.canExecute();
    }
}
