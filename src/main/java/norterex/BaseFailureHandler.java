package norterex;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

// Reveals a file in the system's file manager, off the UI thread; when that fails, onFailure is told why.
abstract class BaseFailureHandler {
    private final ProcessSettings executor;

    protected BaseFailureHandler(@NotNull ProcessSettings executor) {
        this.executor = executor;
    }

    public void reveal(@NotNull File file) {
        executor.execute(() -> {
            File dir = file.isDirectory() ? file : file.getParentFile();
            String command = OsUtil.isWindows() ? "explorer" : OsUtil.isMac() ? "open" : "xdg-open";
            try {
                new ProcessBuilder(command, dir.getAbsolutePath()).inheritIO().start();
            } catch (IOException e) {
                onFailure(e, dir);
            }
        });
    }

    protected abstract void onFailure(IOException e, File root);
}
