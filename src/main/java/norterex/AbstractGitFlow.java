/*
 * Gives Git-flow subclasses shared JGit helpers; each helper opens its own Git on the delegate's
 * repository directory through open() and closes it with try-with-resources, and JGit's
 * GitAPIException or IOException is rethrown as ApiException3. getTracking picks the remote name
 * that fetchBranch and callers of updateTracking use. checkoutBranch reports the working tree as
 * changed once a checkout succeeds. The start and finish operations of each branch kind are left
 * to subclasses.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.FetchResult;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Git-flow implementation for a repository: starts and finishes its feature, release, hotfix and support branches.
// The helpers fetch, track and check out the branches of the delegate's repository with JGit.
abstract class AbstractGitFlow {
    protected static final NamedLogger log = LoggerFactory.getLogger("norterex.gitflow");

    /**
     * Supplies the repository, the preferred remote and the upstream setting that the helpers
     * below rely on.
     */
    private final GitFlowDelegate delegate;

    protected AbstractGitFlow(@NotNull RefFilter config, @NotNull GitFlowDelegate delegate) {
        this.delegate = delegate;
    }

    public abstract void init(@NotNull FetchMode fetchMode) throws ApiException3;

    protected abstract BranchRef2 startFeature(@NotNull String branchName, @NotNull ToolListenerArg listener,
                                               @NotNull FetchMode fetchMode) throws ApiException3;

    protected abstract void finishFeature(@NotNull BranchRef2 branch, @Nullable String targetBranch, @NotNull FinishStrategy strategy,
                                          boolean fetch, boolean pushToRemote, @NotNull ThemeSource options,
                                          @NotNull ToolListenerArg listener, @NotNull FetchMode fetchMode) throws ApiException3;

    protected abstract void rebaseFeature(@NotNull BranchRef2 branch, boolean remove, boolean fetch, @NotNull ThemeSource options,
                                          @Nullable StashOptionsProvider stashOptionsProvider, @NotNull ToolListenerArg listener,
                                          @NotNull FetchMode fetchMode, @Nullable CertificateStore certificates) throws ApiException3;

    protected abstract BranchRef2 startHotfix(@NotNull String branchName, boolean fromTag, @NotNull ThemeSource options,
                                              @NotNull ToolListenerArg callback, @NotNull FetchMode fetchMode) throws ApiException3;

    protected abstract void finishHotfix(@NotNull BranchRef2 branch, boolean pushToRemote, boolean fetch, @Nullable BranchRef2 baseBranch,
                                         boolean createBranch, boolean createTag, boolean keepBranch, @Nullable String message,
                                         @NotNull ThemeSource options, @NotNull ThemeSource finishOptions,
                                         @NotNull ToolListenerArg callback, @NotNull FetchMode fetchMode) throws ApiException3;

    protected abstract BranchRef2 startRelease(@NotNull String branchName, boolean force, @NotNull ThemeSource options,
                                               @NotNull ToolListenerArg callback, @NotNull FetchMode fetchMode) throws ApiException3;

    protected abstract void finishRelease(@NotNull BranchRef2 branch, boolean pushToRemote, boolean fetch, @Nullable BranchRef2 baseBranch,
                                          boolean createBranch, boolean createTag, @Nullable String message,
                                          @NotNull ThemeSource options, @NotNull ThemeSource finishOptions,
                                          @NotNull ToolListenerArg callback, @NotNull FetchMode fetchMode) throws ApiException3;

    protected abstract BranchRef2 startSupport(@NotNull String branchName, boolean fromTag, @NotNull ToolListenerArg callback,
                                               @NotNull FetchMode fetchMode) throws ApiException3;

    // the remote the branches track (the first one configured for them), else the delegate's remote, else origin
    @NotNull
    protected NamedRemote getTracking(@NotNull BranchRef2[] branches) throws ApiException3 {
        // Reads branch.<short name>.remote from the repository config, in array order; the first
        // branch that has one wins. For example, with [feature/x, develop] where only develop has
        // remote "upstream", the result is "upstream". An empty array goes straight to the
        // fallback.
        try (Git git = open()) {
            for (BranchRef2 branch : branches) {
                String remote = git.getRepository().getConfig().getString("branch", branch.getShortName(), "remote");
                if (remote != null) {
                    // NamedRemote is built as a lambda that returns the captured name, so
                    // getName() on it always gives this value.
                    return () -> remote;
                }
            }
        }
        // Reached only when none of the branches has a configured remote; the open Git is already
        // closed here.
        String remote = delegate.getRemote();
        String name = remote != null ? remote : Constants.DEFAULT_REMOTE_NAME;
        return () -> name;
    }

    // lets the local branch track the branch of the same name of the remote
    protected void updateTracking(@NotNull BranchRef2 branch, @NotNull NamedRemote remote, @NotNull FetchMode fetchMode) {
        // The upstream is the same short name under refs/remotes; for example, remote origin and
        // branch develop give refs/remotes/origin/develop.
        delegate.setUpstream(branch, new BranchRef2(Constants.R_REMOTES + remote.getName() + "/" + branch.getShortName()), false, fetchMode);
    }

    // fetches the branch from the remote into its remote-tracking branch; force: also when that is no fast-forward
    protected void fetchBranch(@NotNull BranchRef2 branch, boolean force, @NotNull ThemeSource options, @NotNull FetchMode fetchMode)
            throws ApiException3 {
        // Uses the remote this one branch tracks, so a branch set to track "upstream" is fetched
        // from there and not from origin.
        String remote = getTracking(new BranchRef2[]{branch}).getName();
        String name = branch.getShortName();
        // For develop on origin this is refs/heads/develop:refs/remotes/origin/develop; with
        // force, JGit adds the leading '+' so a non-fast-forward update of the remote-tracking ref
        // is accepted.
        RefSpec spec = new RefSpec(Constants.R_HEADS + name + ":" + Constants.R_REMOTES + remote + "/" + name).setForceUpdate(force);
        try (Git git = open()) {
            FetchResult result = git.fetch().setRemote(remote).setRefSpecs(spec).call();
            // Server messages are passed on to fetchMode only when the fetch produced some.
            if (!result.getMessages().isEmpty()) {
                fetchMode.onInfo(result.getMessages());
            }
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        }
    }

    // the branch, when it exists in the repository
    @Nullable
    protected BranchRef2 findBranch(@NotNull BranchRef2 branch) throws ApiException3 {
        try (Git git = open()) {
            // exactRef gives null when the full ref name does not exist. The result is the
            // BranchRef2 that was passed in, not a ref read from the repository.
            return git.getRepository().exactRef(branch.getName()) != null ? branch : null;
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // force: discard the local changes that are in the way
    protected void checkoutBranch(@NotNull BranchRef2 branch, boolean force, @NotNull ToolListenerArg listener,
                                  @NotNull FetchMode fetchMode) throws ApiException3 {
        try (Git git = open()) {
            // The full ref name is checked out; with forced, local changes in the way are
            // overwritten instead of making the checkout fail.
            git.checkout().setName(branch.getName()).setForced(force).call();
            fetchMode.onInfo("Switched to branch '" + branch.getShortName() + "'");
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        }
        // Runs only after a checkout that succeeded, because a failure throws above. The
        // repository root is marked so that listeners re-read the whole working tree.
        listener.markChanged(new FileToolItem(delegate.getRepo(), RepoPath.ROOT), FileAccess.WORKING_TREE, true);
    }

    @NotNull
    private Git open() throws ApiException3 {
        try {
            // The caller owns the returned Git and must close it; every caller in this class does
            // so with try-with-resources.
            return RepoContext2.openGit(delegate.getRepo().getDirectory());
        } catch (IOException e) {
            throw new ApiException3("Could not open the repository " + delegate.getRepo().getDirectory(), e);
        }
    }
}
