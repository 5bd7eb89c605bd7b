package norterex;

import java.util.List;

import org.eclipse.jgit.api.CheckoutCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Discards the changes of the selected files: Index and working tree get their content of HEAD again.
public final class DiscardAction extends SelectedFilesGitAction {
    public DiscardAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull PanelManager panels, @NotNull LabelMapper labelMapper, @NotNull ActionHost host, @NotNull FilesViewContext context, @NotNull FileTreeModel treeModel, Object fileModel) {
        super("Discard", files, host);
    }

    // applicable when files are selected (of several repositories: each runs in its own)
    // with the file a renamed one was renamed from: its deletion is discarded too
    @Override
    protected List<String> getSelectedPaths() {
        List<String> paths = super.getSelectedPaths();
        for (Object change : getSelectedChanges()) {
            RenameInfo rename = ((FileEntry) change).getRename();
            if (rename != null && !rename.isSource() && !paths.contains(rename.getFromPath().getPath())) {
                paths.add(rename.getFromPath().getPath());
            }
        }
        return paths;
    }

    @Override
    protected boolean confirmPaths(@NotNull List<String> paths) {
        return confirm(getTitle(), "Discard the changes of " + describe(paths) + "?", "The changes cannot be restored.");
    }

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws GitAPIException, java.io.IOException {
        // as git checkout, the files keep their skip-worktree and assume-unchanged flags (JGit's reset drops them)
        org.eclipse.jgit.dircache.DirCache before = git.getRepository().readDirCache();
        List<String> assumed = paths.stream().filter(path -> before.getEntry(path) != null && before.getEntry(path).isAssumeValid()).toList();
        paths = paths.stream().filter(path -> before.getEntry(path) == null || !before.getEntry(path).isSkipWorkTree()).toList();  // left, as by git (not written out of a sparse checkout)
        if (paths.isEmpty()) {
            return;
        }
        CheckoutCommand checkout = git.checkout().setStartPoint(Constants.HEAD);
        ResetCommand reset = git.reset();  // the Index: HEAD's entries (a file staged as new leaves it)
        boolean files = false;
        for (String path : paths) {
            reset.addPath(path);
        }
        try {
            reset.call();
        } catch (RuntimeException e) {  // JGit's reset of paths throws its failure to lock the Index (index.lock left) unchecked
            if (e.getCause() instanceof java.io.IOException) {
                throw (java.io.IOException) e.getCause();
            }
            throw e;
        }
        org.eclipse.jgit.dircache.DirCache index = git.getRepository().readDirCache();
        for (String path : paths) {
            // a submodule keeps its checked out commit, as git checkout leaves it (JGit failed to write the commit as a file)
            if (index.getEntry(path) == null || index.getEntry(path).getFileMode() != org.eclipse.jgit.lib.FileMode.GITLINK) {
                checkout.addPath(path);
                files = true;
            }
        }
        if (files && git.getRepository().resolve(Constants.HEAD) != null) {  // a new repository has no commit to take files from
            checkout.call();
        }
        org.eclipse.jgit.dircache.DirCache after = git.getRepository().readDirCache();
        SkipWorkTreeAction.mark(git.getRepository().getWorkTree(), "--assume-unchanged", assumed.stream().filter(path -> after.getEntry(path) != null).toList());
    }
}
