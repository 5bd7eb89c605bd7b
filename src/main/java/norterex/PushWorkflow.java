/*
 * For each given branch, or the current branch when none are given, resolves a remote and a
 * source:destination refspec and pushes it with JGit on the executor. Every remote update that is
 * neither OK nor up to date becomes an error reported through the helper. The public overloads
 * feed one private push: the plain one with no target, the Push To one with a remote name or URL
 * asked from the user. After all branches were tried, the focus anchor, if present, is told on the
 * UI thread that the repository's refs changed.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.PushCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Pushes branches of a repository to their remotes with JGit, in the background.
public final class PushWorkflow {
    private final RefSource refSource;
    private final RebaseConfig config;
    private final ProcessSettings executor;
    private final WorkflowHelper helper;
    @Nullable
    private final CommitAnchor focus;

    public PushWorkflow(@NotNull RefSource refSource, @NotNull RefreshOptions2 refresh, CommitSource commitSource, @NotNull RebaseConfig config,
                        @NotNull ProcessSettings executor, @NotNull WorkflowHelper helper, @Nullable CommitAnchor focus) {
        this.refSource = refSource;
        this.config = config;
        this.executor = executor;
        this.helper = helper;
        this.focus = focus;
    }

    public void push(@NotNull ConnectionSettings repository, @NotNull List branches, RepoConfig repoConfig) {
        push(repository, branches, (String) null);
    }

    // Push To (its only caller): pushes the branches under their own names to the remote (name or URL) entered, as the
    // main window's Push To
    public void push(@NotNull ConnectionSettings repository, @NotNull List branches, boolean force, RepoConfig repoConfig) {
        // A null answer pushes nothing; origin is the value offered.
        String target = GitSelectionAction.askText(config.getCertificateStore(), "Push To", "Enter the remote (name or URL) to push to.", Constants.DEFAULT_REMOTE_NAME);
        if (target != null) {
            push(repository, branches, target);
        }
    }

    // Pushes each local branch to its upstream (or the same name on origin), or to the target; remote branches are pushed from the local branch tracking them, else of the same name.
    private void push(@NotNull ConnectionSettings repository, @NotNull List branches, @Nullable String target) {
        // The list is copied so that adding the current branch never changes the caller's list.
        List<BranchRef2> refs = new ArrayList<>((List<BranchRef2>) branches);
        // An empty selection means the current branch; with no current branch there is nothing to
        // push.
        if (refs.isEmpty()) {
            BranchRef2 current = refSource.getCurrentBranch();
            if (current == null) {
                return;
            }
            refs.add(current);
        }
        executor.execute(() -> {
            try (Git git = RepoContext2.openGit(repository.getLocation())) {
                for (BranchRef2 ref : refs) {
                    try {
                        pushRef(git, ref, target);
                    } catch (ApiException3 e) {  // as git push: the others go on
                        helper.reportFailure("Push", e);
                    }
                }
            } catch (IOException | GitAPIException | ApiException3 e) {
                helper.reportFailure("Push", e);
            }
            // This runs after success or failure, so the refs are refreshed either way.
            if (focus != null) {
                Resolver.asyncExec(() -> focus.refsChanged(repository));
            }
        });
    }

    private void pushRef(@NotNull Git git, @NotNull BranchRef2 ref, @Nullable String target) throws GitAPIException, IOException {
        Repository repo = git.getRepository();
        String remote;
        String source;
        String destination;
        if (ref.isRemote()) {
            // For refs/remotes/origin/feature/x, rest is origin/feature/x. The first slash splits
            // remote origin from branch feature/x, which gives the source refs/heads/feature/x.
            String rest = ref.getName().substring(Constants.R_REMOTES.length());
            int slash = rest.indexOf('/');
            remote = rest.substring(0, slash);
            source = Constants.R_HEADS + rest.substring(slash + 1);
            destination = source;
            // from the local branch tracking it (branch.<name>.remote and .merge), else from the one of the same name
            for (String local : repo.getConfig().getSubsections("branch")) {
                // With a target the loop changes nothing. When several local branches track the
                // ref, the last one in the config wins.
                if (target == null && remote.equals(repo.getConfig().getString("branch", local, "remote")) && destination.equals(repo.getConfig().getString("branch", local, "merge"))) {
                    source = Constants.R_HEADS + local;
                }
            }
        } else {
            BranchConfig branchConfig = new BranchConfig(repo.getConfig(), ref.getShortName());
            // branch.<name>.pushRemote, else remote.pushDefault, there under the branch's own name, as git push does
            remote = FilesPushToAction.pushRemote(repo.getConfig(), ref.getShortName()) != null ? FilesPushToAction.pushRemote(repo.getConfig(), ref.getShortName()) : Constants.DEFAULT_REMOTE_NAME;
            source = ref.getName();
            // A local branch goes to its merge ref only when it tracks the remote it is pushed to.
            // For example, topic tracking origin/main and pushed to origin gives
            // refs/heads/topic:refs/heads/main.
            destination = ref.isLocalBranch() && branchConfig.getMerge() != null && remote.equals(branchConfig.getRemote()) ? branchConfig.getMerge() : ref.getName();  // a tag as itself
        }
        // A target overrides both the remote and the destination, so the ref goes out under its
        // source name to the remote or URL that pushUrl resolves.
        if (target != null) {
            remote = FilesPushToAction.pushUrl(git, target);
            destination = source;
        }
        PushCommand push = git.push().setRemote(remote).setRefSpecs(new RefSpec(source + ":" + destination));
        // Credentials are looked up by the configured remote.<remote>.url. With no such entry, url
        // is null and the push runs without a provider.
        String url = repo.getConfig().getString("remote", remote, "url");
        CredentialsProvider credentials = url != null ? helper.getAuth().getCredentials(url) : null;
        if (credentials != null) {
            push.setCredentialsProvider(credentials);
        }
        // Progress messages are discarded; only the status of each ref update counts.
        for (PushResult result : FilesPushToAction.call(push, s -> { })) {
            for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                RemoteRefUpdate.Status status = update.getStatus();
                // Any other status, such as a rejected non-fast-forward, throws, so autoSetup runs
                // only after every update was accepted.
                if (status != RemoteRefUpdate.Status.OK && status != RemoteRefUpdate.Status.UP_TO_DATE) {
                    throw new ApiException3("Pushing " + ref.getShortName() + " failed: " + status,
                            update.getMessage());
                }
            }
        }
        FilesPushToAction.autoSetup(repo, target != null ? target : remote, ref.getName());
    }
}
