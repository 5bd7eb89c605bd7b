package norterex;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Ignores the selected files: adds their paths to the .gitignore file at the root of the working tree or to .git/info/exclude.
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
        int choice = Dialogs.showChoice("Ignore", "Where should " + (paths.size() == 1 ? paths.get(0) : paths.size() + " files") + " be ignored?",
                ".gitignore is shared with others through the repository; .git/info/exclude only applies to this working tree.",
                ".gitignore", ".git/info/exclude", true, true, getWindow());
        if (choice != ConfirmDialog3.FIRST && choice != ConfirmDialog3.SECOND) {
            return;
        }
        boolean exclude = choice == ConfirmDialog3.SECOND;
        runGit("Ignore", git -> {
            File gitignore = exclude ? new File(git.getRepository().getDirectory(), "info/exclude")
                    : new File(git.getRepository().getWorkTree(), ".gitignore");
            gitignore.getParentFile().mkdirs();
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
