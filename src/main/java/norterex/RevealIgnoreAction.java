package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

// Lists the ignore files that apply to the selected file (or to the repository) in an IgnoreFileSession window, from
// where the chosen one opens in the editor.
public final class RevealIgnoreAction extends GitSelectionAction {

    private final ActionHost host;

    public RevealIgnoreAction(@NotNull CommitSelectionModel files, @NotNull Object editorLauncher, @NotNull RepositoryContextAdapter repository,
                              @NotNull ActionHost host) {
        super(files, host);
        this.host = host;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        Collection<?> changes = getModel().getFileSelection().getChanges();
        FileEntry entry = changes.size() == 1 ? (FileEntry) changes.iterator().next() : null;
        RepoPath path = entry != null ? entry.getFilePath() : null;
        // a folder (an ignored one is a row) is matched as a directory, by patterns like "build/" too
        boolean directory = entry != null && entry.getFile().getFile().isDirectory();
        // the file's own repository: a submodule's, when its files are listed in its parent's view
        RepoModel repository = entry != null ? (RepoModel) entry.getRoot() : getModel().requireSingleSelection();
        host.getTaskQueue().submit(new IgnoreFileAction(repository, path, directory, Services.getCurrent(),
                ((ChangesViewContext) host).context, host.getTaskQueue()));
    }
}
