/*
 * Runs hg clone as an external process and returns a task for the window: an error dialog with the
 * command's output if the clone fails, otherwise a refresh of the panel.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Clones a Mercurial repository (hg clone) into the directory already opened in the Mercurial view, then
// refreshes the view.
final class CloneFinisher implements ToolCommand {
    private final CloneUrl url;
    private final File file;
    private final HgRepositoryPanel panel;
    private final HgContext hg;

    CloneFinisher(@NotNull CloneUrl url, @NotNull File file, @NotNull HgRepositoryPanel panel, @NotNull HgContext hg) {
        this.url = url;
        this.file = file;
        this.panel = panel;
        this.hg = hg;
    }

    @Nullable
    @Override
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken token) {
        progress.setText("Cloning " + url);
        File executable = hg.getHgExecutable().getExecutable();
        String output;
        int exitCode;
        try {
            // Merging stderr into stdout lets a single read drain everything, so the child can't
            // stall on a full error pipe and its error text reaches the dialog.
            Process process = new ProcessBuilder(executable != null ? executable.getPath() : "hg", "clone", url.toString(), file.getPath())
                    .redirectErrorStream(true).start();
            output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            exitCode = process.waitFor();
        } catch (IOException | InterruptedException e) {
            output = e.getMessage();
            // An exit code of -1 marks a launch or wait failure, so the exception message is shown
            // in place of the command output.
            exitCode = -1;
        }
        if (exitCode != 0) {
            // Copied to an effectively final local so the lambda can capture it.
            String details = output;
            return window -> Dialogs.showError(ClonePageTexts.getTitle(), "Cloning " + url + " failed.", details, true, window);
        }
        return window -> panel.refresh();
    }
}
