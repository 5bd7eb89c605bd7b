package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PullResult;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.jetbrains.annotations.NotNull;

// Pulls the current branch of the selected repository from its upstream: fetches, then merges the remote commits or
// rebases the local ones onto them, as chosen in the dialog (its details name what the branch's settings say).
public final class PullAction extends GitSelectionAction {
    private final CredentialsProvider credentials;
    private final RepositoryStatus status;

    public PullAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull CredentialsProvider credentials,
                      @NotNull RepositoryStatus status) {
        super(files, host);
        this.credentials = credentials;
        this.status = status;
        init();
    }

    // Only when no merge, rebase ... is in progress.
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && (status.isIdle(getWorkTree()) || status.getState(getWorkTree()) == null);  // none: deleted while open, as performAction tells
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String configured;
        boolean configuredRebase;
        BranchConfig.BranchRebaseMode mode;
        try (Git git = RepoContext2.openGit(getWorkTree())) {
            // branch.NAME.rebase, else pull.rebase, as git pull reads them
            org.eclipse.jgit.lib.Config config = git.getRepository().getConfig();
            mode = rebaseMode(config, "branch", git.getRepository().getBranch(), rebaseMode(config, "pull", null, BranchConfig.BranchRebaseMode.NONE));
            configuredRebase = mode != BranchConfig.BranchRebaseMode.NONE;
            configured = "The branch's settings say: " + (configuredRebase ? "rebase." : "merge.");
        } catch (IOException e) {
            Dialogs.showError(PullTexts.getTitle(), "The repository could not be opened.", e.getMessage(), true, getWindow());
            return;
        }
        int choice = Dialogs.showChoice(PullTexts.getTitle(), PullTexts.getDescription(), configured, configuredRebase ? "Rebase" : "Merge", configuredRebase ? "Merge" : "Rebase", true, true, getWindow());
        if (choice != TwoChoiceDialog.FIRST && choice != TwoChoiceDialog.SECOND) {
            return;
        }
        boolean rebase = (choice == TwoChoiceDialog.FIRST) == configuredRebase;  // the first (default) choice is the configured one
        runGit(PullTexts.getTitle(), git -> {
            // fetched first, so that what it fetched is shown also when the merge or rebase then fails (JGit's pull
            // throws its fetch result away then); the pull's own fetch finds nothing more
            String remote = new BranchConfig(git.getRepository().getConfig(), git.getRepository().getBranch()).getRemote();
            if (!".".equals(remote)) {  // a branch tracking a local one fetches nothing
                log(git.fetch().setRemote(remote != null ? remote : org.eclipse.jgit.lib.Constants.DEFAULT_REMOTE_NAME).setCredentialsProvider(credentials).call());
                fetchUnmapped(git, remote != null ? remote : org.eclipse.jgit.lib.Constants.DEFAULT_REMOTE_NAME, new BranchConfig(git.getRepository().getConfig(), git.getRepository().getBranch()).getMerge(), credentials);
            }
            org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
            if (before == null && !".".equals(remote)) {  // unborn: JGit's merge took the staged files as committed
                String merge = new BranchConfig(git.getRepository().getConfig(), git.getRepository().getBranch()).getMerge();
                git.fetch().setRemote(remote != null ? remote : "origin").setCredentialsProvider(credentials)
                        .setRefSpecs(new org.eclipse.jgit.transport.RefSpec(merge != null ? merge : "refs/heads/" + git.getRepository().getBranch())).call();  // into FETCH_HEAD
                CheckoutAction.overEmptyTree(git.getRepository(), "FETCH_HEAD", false);
                log("Merge: Fast-forward");
                return;
            }
            // the configured rebase mode (e.g. merges: local merge commits are kept), a plain rebase when merge is configured
            git.getRepository().lockDirCache().unlock();  // a lock left: JGit's merger hides its failure behind a NullPointerException
            PullResult pull = git.pull().setRebase(!rebase ? BranchConfig.BranchRebaseMode.NONE : configuredRebase ? mode : BranchConfig.BranchRebaseMode.REBASE)
                    .setCredentialsProvider(credentials).call();
            String result = pull.getMergeResult() != null ? "Merge: " + pull.getMergeResult().getMergeStatus()
                    + (pull.getMergeResult().getConflicts() != null ? " " + pull.getMergeResult().getConflicts().keySet() : "")
                    + (pull.getMergeResult().getFailingPaths() != null ? " " + pull.getMergeResult().getFailingPaths() : "")  // local changes in the way
                    : pull.getRebaseResult() != null ? "Rebase: " + pull.getRebaseResult().getStatus() + rebaseFiles(git, pull.getRebaseResult())
                    : "Nothing to merge.";
            log(result);
            GitSelectionAction.applyModes(git, before);  // of a conflicting merge's files too
            if (!pull.isSuccessful()) {
                throw new IOException(result);
            }
        });
    }

    // as git pull, the upstream branch is fetched also when no fetch refspec of the remote maps it (a one-branch clone's
    // other branch), into FETCH_HEAD (JGit's pull fetched by the refspecs only, then failed: "Missing unknown <id>")
    static void fetchUnmapped(@NotNull Git git, @NotNull String remote, @org.jetbrains.annotations.Nullable String merge, CredentialsProvider credentials)
            throws org.eclipse.jgit.api.errors.GitAPIException, IOException {
        try {
            String ref = merge == null || merge.startsWith(org.eclipse.jgit.lib.Constants.R_REFS) ? merge : org.eclipse.jgit.lib.Constants.R_HEADS + merge;  // a short name (master), as JGit's pull reads it
            if (ref != null && new org.eclipse.jgit.transport.RemoteConfig(git.getRepository().getConfig(), remote).getFetchRefSpecs().stream().noneMatch(spec -> spec.matchSource(ref))) {
                git.fetch().setRemote(remote).setRefSpecs(new org.eclipse.jgit.transport.RefSpec(ref)).setCredentialsProvider(credentials).call();
            }
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    // the files that stopped a rebase, as git names them; also for Synchronize and the log's Pull
    static String rebaseFiles(@NotNull Git git, @NotNull RebaseResult rebase) throws GitAPIException {
        return (rebase.getUncommittedChanges() != null ? " " + rebase.getUncommittedChanges() : "")  // local changes in the way
                + (rebase.getConflicts() != null ? " " + rebase.getConflicts() : "")  // untracked files in the way
                + (rebase.getStatus() == RebaseResult.Status.STOPPED ? " " + git.status().call().getConflicting() : "");  // the files in conflict, as the merge names them
    }

    // the rebase setting as git reads it, also yes/on/1 and no/off/0 (JGit's enum takes only true and false, and threw); also for Synchronize and the log's Pull
    static BranchConfig.BranchRebaseMode rebaseMode(org.eclipse.jgit.lib.Config config, String section, String subsection, BranchConfig.BranchRebaseMode fallback) {
        Boolean set = org.eclipse.jgit.util.StringUtils.toBooleanOrNull(config.getString(section, subsection, "rebase"));
        return set == null ? config.getEnum(BranchConfig.BranchRebaseMode.values(), section, subsection, "rebase", fallback)
                : set ? BranchConfig.BranchRebaseMode.REBASE : BranchConfig.BranchRebaseMode.NONE;
    }
}
