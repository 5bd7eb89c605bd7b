package norterex;

import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// Checks out a branch, tag or commit in the selected repository; a remote-tracking branch gets a local tracking branch.
public final class CheckoutAction extends GitSelectionAction {
    public CheckoutAction(@NotNull CommitSelectionModel files, @NotNull LogChooserContext logChooser, @NotNull ActionHost host, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String target = askText("Check Out", "Enter the branch, tag or commit to check out.", getModel().isBranchesSelected() ? getFocusedBranch() : getStartPoint());  // as the Branches view's and the Journal's Check Out take it
        if (target == null) {
            return;
        }
        runGit("Check Out", git -> checkout(git, target, false));
    }

    // checks out target (a branch, tag or commit; a remote branch as remote/branch); forced: overwrites local changes
    static void checkout(@NotNull Git git, @NotNull String target, boolean forced) throws GitAPIException, java.io.IOException {
        if (!forced && git.getRepository().resolve(Constants.HEAD) == null && git.getRepository().resolve(target) != null) {  // unborn: JGit's check out took the staged files as committed
            overEmptyTree(git.getRepository(), target, true);
        }
        Ref remote = git.getRepository().findRef(Constants.R_REMOTES + target);
        String local = target.substring(target.indexOf('/') + 1);
        // as git checkout, a remote branch whose local branch exists, or a remote's HEAD, is checked out as a detached HEAD
        if (git.getRepository().findRef(Constants.R_HEADS + target) == null && remote != null && !remote.isSymbolic() && git.getRepository().exactRef(Constants.R_HEADS + local) == null) {
            // a remote-tracking branch: create the local branch tracking it
            git.branchCreate().setName(local).setStartPoint(remote.getName())
                    .setUpstreamMode(CreateBranchCommand.SetupUpstreamMode.TRACK).call();
            // the remote and branch it is fetched from, by the fetch refspecs as git (JGit took refs/heads/<local>, or remote .)
            SetTrackingAction.track(git.getRepository().getConfig(), local, remote.getName());
            git.getRepository().getConfig().save();
            setUpRebase(git, local);
            checkOutNew(git, Constants.R_HEADS + local, forced);
        } else {
            if (git.getRepository().resolve(target) == null) {
                throw new java.io.IOException("Unknown branch or commit: " + target);
            }
            refuseCheckedOutElsewhere(git, target);
            git.checkout().setName(git.getRepository().exactRef(Constants.R_HEADS + target) != null ? Constants.R_HEADS + target
                    : org.eclipse.jgit.lib.Repository.isValidRefName(Constants.R_HEADS + target) ? target : git.getRepository().resolve(target).name())  // HEAD~1: its commit, detached, as git
                    .setForced(forced).call();
        }
        if (forced) {  // as git checkout -f, no local change is left (JGit kept those of files the check out left, and the overwritten ones as conflicts)
            git.reset().setMode(org.eclipse.jgit.api.ResetCommand.ResetType.HARD).call();
            git.reset().call();  // the modes JGit's hard reset kept where they alone differ: a mixed reset sets the Index's, a hard one the files'
            git.reset().setMode(org.eclipse.jgit.api.ResetCommand.ResetType.HARD).call();
        }
    }

    // as git from no commit, HEAD onto the commit checked out over an empty tree: a staged file is kept or in the way
    static void overEmptyTree(@NotNull org.eclipse.jgit.lib.Repository repository, @NotNull String target, boolean detach) throws java.io.IOException {
        var commit = repository.parseCommit(repository.resolve(target));
        try (var inserter = repository.newObjectInserter()) {
            var checkout = new org.eclipse.jgit.dircache.DirCacheCheckout(repository, inserter.insert(Constants.OBJ_TREE, new byte[0]), repository.lockDirCache(), commit.getTree());
            inserter.flush();
            checkout.checkout();
        }
        var head = repository.updateRef(Constants.HEAD, detach);
        head.setNewObjectId(commit);
        if (head.forceUpdate() == org.eclipse.jgit.lib.RefUpdate.Result.LOCK_FAILURE) {
            throw new java.io.IOException("HEAD could not be updated.");
        }
    }

    // as git branch, branch.autoSetupMerge = no (off, 0) tracks nothing (JGit tracks then, taking only "false"); null: JGit's own reading
    static CreateBranchCommand.SetupUpstreamMode autoSetupMerge(@NotNull Git git) {
        return Boolean.FALSE.equals(org.eclipse.jgit.util.StringUtils.toBooleanOrNull(git.getRepository().getConfig().getString("branch", null, "autoSetupMerge"))) ? CreateBranchCommand.SetupUpstreamMode.NOTRACK : null;
    }

    // checks out the branch just created (refs/heads/NAME, not a tag of its name); as git checkout -b, a refused
    // check out (local changes in the way) adds no branch
    static void checkOutNew(@NotNull Git git, @NotNull String branch, boolean forced) throws GitAPIException {
        try {
            git.checkout().setName(branch).setForced(forced).call();
        } catch (GitAPIException | org.eclipse.jgit.api.errors.JGitInternalException e) {
            Thread.interrupted();  // a Force Close's interrupt stopped the check out, not the delete
            git.branchDelete().setBranchNames(branch).setForce(true).call();
            throw e;
        }
    }

    // as git branch, a remote branch tracked by its fetch refspec (JGit: team/x of origin/team/x)
    static void setUpRebase(@NotNull Git git, @NotNull String name, Ref ref) throws java.io.IOException {
        var config = git.getRepository().getConfig();
        if (ref != null && ref.getTarget().getName().startsWith(Constants.R_REMOTES) && config.getString("branch", name, "merge") != null) {
            SetTrackingAction.track(config, name, ref.getTarget().getName());
            config.save();
        }
        setUpRebase(git, name);
    }

    // as git branch, a new tracking branch rebases when branch.autoSetupRebase says so
    static void setUpRebase(@NotNull Git git, @NotNull String name) throws java.io.IOException {
        org.eclipse.jgit.lib.StoredConfig config = git.getRepository().getConfig();
        if (SetTrackingAction.rebaseAsSetUp(config, name)) {
            config.save();
        }
    }

    // as git checkout, not a branch checked out in a linked worktree (JGit sees this one's HEAD only)
    static void refuseCheckedOutElsewhere(@NotNull Git git, @NotNull String branch) throws java.io.IOException {
        if (checkedOutAt(git, branch) != null) {
            throw new java.io.IOException("'" + branch + "' is already checked out at '" + checkedOutAt(git, branch) + "'");
        }
    }

    // the other worktree that has the branch checked out or is rebasing it, else null
    static java.io.File checkedOutAt(@NotNull Git git, @NotNull String branch) throws java.io.IOException {
        for (java.util.Map.Entry<java.io.File, java.io.File> worktree : otherWorktrees(git.getRepository()).entrySet()) {
            if (worktree.getKey().isFile() && java.nio.file.Files.readString(worktree.getKey().toPath()).trim().equals("ref: " + Constants.R_HEADS + branch)
                    || (Constants.R_HEADS + branch + "\n").equals(rebasing(worktree.getKey().getParentFile()))) {
                return worktree.getValue();
            }
        }
        return null;
    }

    // the head-name of the rebase in the git dir (rebase-merge, or rebase-apply of git rebase --apply), else null
    static String rebasing(java.io.File gitDir) {
        String name = FileText.read(new java.io.File(gitDir, "rebase-merge/head-name"));
        return name != null ? name : FileText.read(new java.io.File(gitDir, "rebase-apply/head-name"));
    }

    // the HEAD files of the other worktrees, each with its working tree: the main one (unless bare) and the linked ones,
    // all kept in the common directory (a linked worktree's own directory has no worktrees)
    static java.util.Map<java.io.File, java.io.File> otherWorktrees(@NotNull org.eclipse.jgit.lib.Repository repository) throws java.io.IOException {
        java.io.File common = repository.getCommonDirectory();
        java.util.Map<java.io.File, java.io.File> heads = new java.util.LinkedHashMap<>();
        if (!repository.getConfig().getBoolean("core", "bare", false)) {
            heads.put(new java.io.File(common, Constants.HEAD), common.getParentFile());
        }
        java.io.File[] worktrees = new java.io.File(common, "worktrees").listFiles();
        for (java.io.File worktree : worktrees != null ? worktrees : new java.io.File[0]) {
            java.io.File gitdir = new java.io.File(worktree, "gitdir");
            if (gitdir.isFile()) {
                heads.put(new java.io.File(worktree, Constants.HEAD), new java.io.File(java.nio.file.Files.readString(gitdir.toPath()).trim()).getParentFile());
            }
        }
        heads.remove(new java.io.File(repository.getDirectory(), Constants.HEAD));
        return heads;
    }
}
