package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Brings a local branch (by default the current one) up to the branch of the remote it tracks, after that was fetched:
// a fast-forward, with local changes stashed before and applied again after (as the stash settings say).
public final class BranchSwitcher {
    private final RemoteConfig remote;
    @Nullable
    private final BranchRef2 branch;
    private final StashOptionsProvider stashOptions;

    private BranchSwitcher(@NotNull RemoteConfig remote, @Nullable BranchRef2 branch, @NotNull StashOptionsProvider stashOptions) {
        this.remote = remote;
        this.branch = branch;
        this.stashOptions = stashOptions;
    }

    // branch: null for the branch current in the session's repository (when execute runs)
    @NotNull
    public static BranchSwitcher create(@NotNull RemoteConfig remote, @NotNull ClientSession session, @Nullable BranchRef2 branch,
                                        @NotNull StashOptionsProvider stashOptions) {
        return new BranchSwitcher(remote, branch != null ? branch : session.getRepoContext().getHeadBranch(), stashOptions);
    }

    // fast-forwards the branch; when it cannot be (it has commits of its own) the user is told in the window
    public void execute(@NotNull ClientSession session, @NotNull ToolContextArg context, @NotNull CertificateStore window,
                        @NotNull CancellationToken token) throws ApiException3 {
        BranchRef2 tracked = branch != null ? RefCatalog.findTrackedBranch(branch, session) : null;
        BranchConfig trackedRemote = tracked != null ? tracked.getBranchConfig() : null;
        if (tracked == null || trackedRemote == null || !trackedRemote.getName().equals(remote.getName()) || token.isCancelled()) {
            return;
        }
        RepoContext2 repo = session.getRepoContext();
        GitObjectId target = repo.getObjectId(tracked);
        if (target == null || !branch.equals(repo.getHeadBranch())) {
            return;
        }
        Git git = Git.wrap(repo.getRepository());
        try {
            RevCommit stash = git.status().call().isClean() ? null
                    : SaveStashAllTask.stash(git, git.stashCreate().setIncludeUntracked(stashOptions.getStashOptions().getStashMode() == StashMode.UNTRACKED));
            MergeResult result = git.merge().include(ObjectIds.toHash(target)).setFastForward(MergeCommand.FastForwardMode.FF_ONLY).call();
            if (stash != null) {
                git.stashApply().setStashRef(stash.name()).call();
                git.stashDrop().setStashRef(0).call();
            }
            context.getFetchMode().onMessage(branch.getShortName() + ": " + result.getMergeStatus());
            if (!result.getMergeStatus().isSuccessful()) {
                Dialogs.showWarning("Update Branch", "'" + branch.getShortName() + "' could not be fast-forwarded to '" + tracked.getShortName() + "'.",
                                    "It has commits of its own; merge or rebase it.", false, window);
            }
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        }
    }
}
