package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Ignores the selected files: adds their paths to the .gitignore file at the root of the working tree.
public final class IgnoreAction extends GitSelectionAction {
    public IgnoreAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ThemeSource themeSource, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // applicable when files are selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && !getModel().getFileSelection().getChanges().isEmpty();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<String> paths = getSelectedPaths();
        runGit("Ignore", git -> {
            File gitignore = new File(git.getRepository().getWorkTree(), ".gitignore");
            StringBuilder lines = new StringBuilder();
            if (gitignore.isFile() && gitignore.length() > 0) {
                byte[] content = Files.readAllBytes(gitignore.toPath());
                if (content[content.length - 1] != '\n') {
                    lines.append('\n');
                }
            }
            for (String path : paths) {
                lines.append('/').append(path).append('\n');
            }
            Files.write(gitignore.toPath(), lines.toString().getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        });
    }
}
