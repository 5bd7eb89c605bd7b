package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Ignores the selected files: the IgnorePatternDialog asks for their names or a pattern and the ignore file
// (.git/info/exclude, the .gitignore of the root or of the files' directory); tracked files stop being tracked.
public final class IgnoreAction extends GitSelectionAction {
    private final TaskRunner runner;
    private final ThemeSource themeSource;

    public IgnoreAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ThemeSource themeSource, @NotNull ActionHost host) {
        super(files, host);
        this.runner = runner;
        this.themeSource = themeSource;
        init();
    }

    // applicable when files are selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return !getModel().getFileSelection().getChanges().isEmpty();
    }

    // the repository of the selected files (a submodule's, listed in its parent's view)
    @NotNull
    @Override
    protected File getWorkTree() {
        return getFilesWorkTree();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<ToolItem> files = new ArrayList<>();
        List<ToolItem> tracked = new ArrayList<>();
        for (Object change : getModel().getFileSelection().getChanges()) {
            files.add(((FileEntry) change).getFile());
            WorktreeState state = ((FileEntry) change).getWorktreeState();
            if (state != WorktreeState.UNTRACKED && state != WorktreeState.UNVERSIONED && state != WorktreeState.IGNORED) {
                tracked.add(((FileEntry) change).getFile());
            }
        }
        IgnorePatternDialog dialog = new IgnorePatternDialog(files, !tracked.isEmpty(), runner, themeSource, getWindow());
        if (dialog.open() != BaseDialog.OK) {
            return;
        }
        IgnorePattern pattern = dialog.getPattern();
        IgnoreLocation location = dialog.getLocation();
        for (File repository : new java.util.LinkedHashSet<>(files.stream().map(ToolItem::getRepo).toList())) {  // a submodule's files (listed in its parent's view) in it
            filesRepository = repository;
            List<ToolItem> own = files.stream().filter(file -> file.getRepo().equals(repository)).toList();
            List<String> ownTracked = tracked.stream().filter(own::contains).map(file -> file.getPath().getPath()).toList();
            runGit("Ignore", git -> {
                if (!ownTracked.isEmpty()) {
                    git.getRepository().lockDirCache().unlock();  // before .gitignore is written
                }
                for (ToolItem file : own) {
                    File directory = location == IgnoreLocation.parentDir ? file.getFile().getParentFile() : git.getRepository().getWorkTree();
                    File ignoreFile = location == IgnoreLocation.excludesFile ? new File(git.getRepository().getCommonDirectory(), "info/exclude")
                            : new File(directory, org.eclipse.jgit.lib.Constants.DOT_GIT_IGNORE);
                    ignoreFile.getParentFile().mkdirs();
                    IgnoreFileEditor editor = IgnoreFileEditor.load(ignoreFile);
                    try {
                        // by name: the file's path from the directory of the ignore file
                        editor.add(pattern != null ? pattern : IgnorePattern.parse("/" + (location == IgnoreLocation.parentDir
                                ? IgnorePattern.escape(file.getName()) : String.join("/", java.util.Arrays.stream(file.getPath().getPath().split("/")).map(IgnorePattern::escape).toList()))));
                    } catch (ApiException3 e) {
                        throw new java.io.IOException(e.getMessage());
                    }
                    editor.removeDuplicateLines();
                    editor.save();
                }
                if (!ownTracked.isEmpty()) {
                    org.eclipse.jgit.api.RmCommand rm = git.rm().setCached(true);
                    ownTracked.forEach(rm::addFilepattern);
                    rm.call();
                }
            });
        }
        filesRepository = null;
    }
}
