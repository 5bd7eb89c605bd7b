package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The pull request handler of GitHub: finds the repositories a pushed branch can go to (the repository, its parent and forks),
// lets the user pick the target and opens the pull request there.
class PullRequestCreator implements CommentHandler {
    private static final String TITLE = "Create Pull Request";

    final HostingServices config;
    final String forkKind = "GitHub";
    final OperationService selectionQueue;
    final LockManager lockManager = new LockManager();

    // (the filter is the provider's; creating needs none)
    PullRequestCreator(@NotNull HostingServices config, @NotNull OperationService selectionQueue) {
        this.config = config;
        this.selectionQueue = selectionQueue;
    }

    // starts creating a pull request of the remote branch (the merge branch, else the one the local branch pulls from) if it is on GitHub
    @Override
    public boolean accepts(@NotNull ConnectionSettings settings, @NotNull BranchRef2 local, @NotNull BranchRef2 merge) {
        BranchRef2 source = merge.isRemote() ? merge : settings.getRefCatalog().getConfiguredRef(local);
        if ((source == null || source.getBranchConfig() == null) && findHandler(settings, config) != null) {  // a branch not pushed yet on GitHub's repository: told, as reserveSource tells it
            Dialogs.showAsyncMessage(TITLE, "The branch has not been pushed.", "Push the branch to a remote first.", false, selectionQueue.getCertificateStore());
            return true;
        }
        BranchConfig remote = source != null ? source.getBranchConfig() : null;
        RepositoryHandler handler = remote != null ? findHandler(settings, config) : null;
        if (handler == null || RepositoryHandler.findRepository(handler, remote) == null) {
            return false;
        }
        selectionQueue.getTaskRegistry().register(new PullRequestTargetResolver(this, settings, source, source, remote, source, settings.getRefCatalog()));
        return true;
    }

    // the remotes of the repository that point to GitHub repositories of the configured accounts
    @Nullable
    RepositoryHandler findHandler(@NotNull ConnectionSettings repository, @NotNull HostingServices config) {
        return AbstractGitHubCommand.findSettings(repository, config);
    }

    // the remote of the source branch and whether the checked-out branch of its name has to track it (another branch's
    // upstream is left as it is: the pull request is created of the source branch); null if the source is no branch of a
    // configured remote
    @Nullable
    static BlockResult reserveSource(@NotNull BranchRef2 source, @NotNull ClientSession session, @NotNull CancellationToken cancellation, @NotNull CertificateStore window) {
        BranchConfig remote = source.getBranchConfig();
        Config config = session.getConfiguration();
        if (remote == null || !config.getSubsections("remote").contains(remote.getName())) {
            Dialogs.showAsyncMessage(TITLE, "The branch has not been pushed.", "Push the branch to a remote first.", false, window);
            return null;
        }
        if (cancellation.isCancelled()) {
            return null;
        }
        try {
            String branch = session.getRepository().getRepository().getBranch();
            boolean tracking = remote.getName().equals(config.getString("branch", branch, "remote"))
                    && (Constants.R_HEADS + branchName(source)).equals(config.getString("branch", branch, "merge"));
            return new BlockResult(remote, !tracking && branchName(source).equals(branch));
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // the branches of the remote (without its HEAD)
    @NotNull
    static List<BranchRef2> matchingBranches(@NotNull List<BranchRef2> branches, @NotNull NamedRemote remote) {
        List<BranchRef2> result = new ArrayList<>();
        for (BranchRef2 branch : branches) {
            BranchConfig config = branch.getBranchConfig();
            if (config != null && config.getName().equals(remote.getName()) && !Constants.HEAD.equals(branchName(branch))) {
                result.add(branch);
            }
        }
        return result;
    }

    // the repository, its parent and its forks, each with its info and clone URL
    @NotNull
    Set<CommentsResult> findTargets(@NotNull HostingServices config, @NotNull ConnectionSettings repository, @NotNull RepositoryHandle root,
                                    @NotNull CertificateStore window) throws IOException, AbortException {
        PullRequestCommentService service = (PullRequestCommentService) AbstractGitHubCommand.createClient(true, config, repository, (RepositoryId) root, window).getFirst();
        RepositoryReference info = service.getRepositoryInfo();
        List<RepositoryReference> network = new ArrayList<>();
        network.add(info);
        if (info.getUpstream() != null) {
            network.add(service.forRepository(info.getUpstream()).getRepositoryInfo());
        }
        network.addAll(service.getForks());
        Set<CommentsResult> targets = new LinkedHashSet<>();
        for (RepositoryReference reference : network) {
            targets.add(new CommentsResult(reference.getRepositoryId(), reference, reference.getUrl()));
        }
        return targets;
    }

    // lets the user pick the target branch (the default branch of the repository first) and the title, then hands the creation to the callback
    void selectTarget(@NotNull Set targets, @Nullable BranchRef2 upstream, @NotNull RepositoryHandle repository, @NotNull RemoteReference source,
                      @NotNull CertificateStore window, @NotNull SelectionCallback callback) {
        BranchRef2 defaultBranch = source instanceof RepositoryReference ? ((RepositoryReference) source).getSource() : null;
        List<PullRequestBranch> choices = new ArrayList<>(targets);
        choices.sort(Comparator.comparing((PullRequestBranch target) -> defaultBranch == null || !target.getRepository().equals(repository)
                || !branchName(target.getBranch()).equals(branchName(defaultBranch))).thenComparing(Object::toString));
        ChooserDialog dialog = new ChooserDialog(choices, TITLE, "Select the branch the pull request should go to.",
                "The pull request is created on " + forkKind + " for the upstream of the current branch of " + source.getLabel() + ".", window);
        dialog.setAction(new BackgroundAction() {
            @Override
            protected void perform() {
                PullRequestBranch target = (PullRequestBranch) dialog.getSelected();
                String title = target == null ? null : GitSelectionAction.askText(window, TITLE, "Title of the pull request into " + target + ":", null);
                if (title == null) {
                    return;
                }
                try {
                    lockManager.acquire(new HashSet(Arrays.asList(repository, target.getRepository())));
                } catch (LockException e) {
                    Dialogs.showError(TITLE, "Another pull request is being created.", e.getMessage(), true, window);
                    return;
                }
                callback.select(target.getRepository(), creation(target, title, upstream));
            }
        });
    }

    // opens the pull request of the remote branch (else of the one the checked-out branch pulls from) of the source repository into the target
    @NotNull
    OperationDelegate creation(@NotNull PullRequestBranch target, @NotNull String title, @Nullable BranchRef2 head) {
        return (settings, source, session, context, listener, consumer, progress, cancel, window) -> {
            String merge = head != null ? Constants.R_HEADS + branchName(head)
                : session.getConfiguration().getString("branch", session.getRepository().getRepository().getBranch(), "merge");
            if (merge == null) {
                throw new IOException("The current branch has no upstream branch.");
            }
            PullRequestCommentService service = (PullRequestCommentService) AbstractGitHubCommand.createClient(true, config, settings, (RepositoryId) source, window).getFirst();
            RepositoryId into = (RepositoryId) target.getRepository();
            long number = service.forRepository(into).createPullRequest(title, ((RepositoryId) source).getOwner() + ":" + Repository.shortenRefName(merge), branchName(target.getBranch()));
            context.log("Pull request #" + number + " has been created on " + into.getSlug() + ".");
        };
    }

    // the name of the branch on its remote (refs/remotes/<remote>/<name> or refs/heads/<name>)
    @NotNull
    private static String branchName(@NotNull BranchRef2 branch) {
        BranchConfig remote = branch.getBranchConfig();
        return remote == null ? Repository.shortenRefName(branch.getName()) : branch.getName().substring((Constants.R_REMOTES + remote.getName() + "/").length());
    }
}
