/*
 * Menu action that opens a Git config file in an editor, either the user's global .gitconfig or
 * the config of the selected repository. The file is looked up anew in both isEnabled and perform.
 * A missing file is first created empty. It is then handed to the configured command or, without
 * one, to the program the system associates with it. Failures to create the file or to start the
 * editor show an error dialog.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens a Git configuration file in the configured editor (UiSettings.ConfigEditorSettings; none: the system's
// editor for the file): the selected repository's .git/config, or the user's ~/.gitconfig.
final class ConfigEditTrigger extends MenuBuilder {
    private static final NamedLogger log = LoggerFactory.getLogger("norterex.configEditor");

    private final CommitSelectionModel files;
    private final UiSettings.ConfigEditorSettings settings;
    private final boolean userConfig;
    private final ActionHost host;

    private ConfigEditTrigger(@NotNull CommitSelectionModel files, @NotNull UiSettings.ConfigEditorSettings settings, boolean userConfig, @NotNull ActionHost host) {
        this.files = files;
        this.settings = settings;
        this.userConfig = userConfig;
        this.host = host;
    }

    // edits the configuration of the selected repository
    @NotNull
    static MenuBuilder create(@NotNull CommitSelectionModel files, Object editorLauncher, @NotNull UiSettings.ConfigEditorSettings settings,
                              @NotNull RepositoryContextAdapter repositories, @NotNull ActionHost host) {
        return new ConfigEditTrigger(files, settings, false, host);
    }

    // edits the user's global configuration (~/.gitconfig)
    @NotNull
    static MenuBuilder createAll(@NotNull CommitSelectionModel files, Object editorLauncher, @NotNull UiSettings.ConfigEditorSettings settings,
                                 @NotNull RepositoryContextAdapter repositories, @NotNull ActionHost host) {
        return new ConfigEditTrigger(files, settings, true, host);
    }

    @Override
    public boolean isEnabled() {
        // The global file is always offered; a repository's file only when a repository is
        // selected and its git directory can be found.
        return userConfig || getConfigFile() != null;
    }

    @Override
    protected void perform() {
        File file = getConfigFile();
        if (file == null) {
            return;
        }
        try {
            if (!file.exists()) {
                // Created empty so that the editor or the system association gets a file that
                // exists.
                Files.write(file.toPath(), new byte[0]);
            }
            String command = settings.getCommand();
            if (command.isEmpty()) {
                // Program.launch returns false when no program is associated with the file's type.
                if (!Program.launch(file.getAbsolutePath())) {
                    Dialogs.showError("Edit Git Config", "No program is associated with " + file + ".",
                            "Set an editor command in the settings (ui, configEditor, command).", true, host.getContext());
                }
            } else {
                // The command is used as the program itself, not split at spaces, with the file
                // path as its only argument. The editor is started and not waited for.
                new ProcessBuilder(command, file.getAbsolutePath()).inheritIO().start();
            }
        } catch (IOException e) {
            // Covers both creating the file and starting the editor command.
            Dialogs.showError("Edit Git Config", "Could not open " + file + " for editing.", e.getMessage(), true, host.getContext());
        }
    }

    @Nullable
    private File getConfigFile() {
        if (userConfig) {
            return new File(GitExecutable.userHomeOverride != null ? GitExecutable.userHomeOverride : Settings.userHome, ".gitconfig"); // $HOME, as Git sees it (executable.home)
        }
        RepoModel repository = files.getSingleSelection();
        if (repository == null) {
            return null;
        }
        File gitDir = repository.isBare() ? repository.getDirectory() : resolveGitDir(repository.getModel().getDirectory());  // a bare one is its git dir
        // A git directory that could not be read gives null here, which disables the menu item.
        return gitDir != null ? new File(FileMonitor.getCommonDirectory(gitDir), "config") : null;  // a linked worktree's: the repository's
    }

    // the repository's .git directory; a .git file (worktree, submodule) points to it with "gitdir: <path>"
    @Nullable
    private static File resolveGitDir(@NotNull File workTree) {
        try {
            return RepoContext2.readAdminDirectory(workTree);
        } catch (IOException e) {
            // The failure is only logged; the null result disables the menu item instead of
            // showing an error.
            log.warn("could not read " + new File(workTree, ".git"), e);
            return null;
        }
    }
}
