package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Renames the branch selected in the Branches view, else the current branch of the selected repository.
public final class RenameBranchAction extends GitSelectionAction {

    public RenameBranchAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // not while files, a stash, a tag or a remote branch are selected: their Rename has the same key (F2), a tag is no
    // branch, a remote branch renamed here became refs/remotes/<new name>
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        List items = getModel().getBranchModel().getSelectedItems();
        return super.isApplicable(selection) && getSelectedPaths().isEmpty() && (items.isEmpty() || !getModel().isBranchesSelected() || getSelectedBranch() != null && CommitTree.LOCAL_BRANCHES.equals(((CommitTree.RefItem) items.get(0)).group))
                && (getFocusedBranch() != null || getModel().getBranchModel().getHeadBranch() != null);  // a detached HEAD has no current branch
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = getFocusedBranch();
        askTextAndRunGit("Rename Branch", "Enter the new name of the branch.", null, "Rename Branch", (git, newName) -> {
            String oldName = selected != null ? selected : git.getRepository().getBranch();
            if (!org.eclipse.jgit.api.CreateBranchCommand.isValidBranchName(newName)) throw new java.io.IOException("'" + newName + "' is not a valid branch name");  // as git branch -m
            if (selected == null && git.getRepository().resolve("HEAD") == null) {  // unborn, as git branch -m
                git.checkout().setOrphan(true).setName(newName).call();
                var config = git.getRepository().getConfig();
                for (String key : config.getNames("branch", oldName)) {
                    config.setStringList("branch", newName, key, List.of(config.getStringList("branch", oldName, key)));
                }
                config.unsetSection("branch", oldName);
                config.save();
                return;
            }
            if (("refs/heads/" + oldName + "\n").equals(CheckoutAction.rebasing(git.getRepository().getDirectory()))) {  // this one's too
                throw new java.io.IOException("Branch '" + oldName + "' is being rebased at '" + git.getRepository().getWorkTree() + "'");
            }
            for (java.util.Map.Entry<java.io.File, java.io.File> worktree : CheckoutAction.otherWorktrees(git.getRepository()).entrySet()) {
                if (("refs/heads/" + oldName + "\n").equals(CheckoutAction.rebasing(worktree.getKey().getParentFile()))) {  // as git branch -m, not a branch being rebased
                    throw new java.io.IOException("Branch '" + oldName + "' is being rebased at '" + worktree.getValue() + "'");
                }
            }
            org.eclipse.jgit.lib.Ref renamed = git.branchRename().setOldName(oldName).setNewName(newName).call();
            // as git branch -m, a linked worktree that has the branch checked out follows it (JGit moves this one's HEAD only)
            for (java.io.File worktree : CheckoutAction.otherWorktrees(git.getRepository()).keySet()) {
                java.nio.file.Path head = worktree.toPath();
                if (java.nio.file.Files.isRegularFile(head) && java.nio.file.Files.readString(head).trim().equals("ref: refs/heads/" + oldName)) {
                    java.nio.file.Files.writeString(head, "ref: " + renamed.getName() + "\n");
                }
            }
        });
    }
}
