package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.miratra.norterex.ApplicationContext;
import com.miratra.norterex.MainContext;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Synchronizes the pull (merge) requests of the default remote: fetches the hosting service's merge commits of them (GitHub
// refs/pull/*/merge, GitLab refs/merge-requests/*/merge, Bitbucket Server refs/pull-requests/*/merge: first parent the base, second the head) as refs/pulls/<number>,
// where the hosting providers read them. With a GitHub account configured for the remote, only the open
// pull requests the API lists are fetched (those with a merge commit, so not those with conflicts) and the refs of the others dropped.
// Offered in the repository window (for the selected repository).
public final class ReviewSyncAction extends WorkTreeGitAction {
    private static final String TITLE = "Synchronize Pull Requests";
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.review");
    @Nullable
    private final MainContext main;

    public ReviewSyncAction(@NotNull ReviewManager reviews, @NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull MainContext main) {
        super(TITLE, " in ", files, host);
        this.main = main;
    }

    @Override
    protected void run(@NotNull Git git, @NotNull File directory) throws GitAPIException, IOException {
        PullRequestCommentService github = main == null ? null : PullRequestCommentService.forUrl(((ApplicationContext) main).getHostingContext(),
                RemoteConfig.getUrl(git.getRepository().getConfig(), remote(git)));
        if (github != null) {
            fetchOpenPullRequests(git, github);
        } else {
            fetchPullRequests(git);
        }
    }

    private static void fetchOpenPullRequests(@NotNull Git git, @NotNull PullRequestCommentService github) throws GitAPIException, IOException {
        String prefix = "refs/pulls/";
        List<RefSpec> specs = new ArrayList<>();
        StringBuilder text = new StringBuilder("Open pull requests of " + github.getRepository().getSlug() + ":");
        java.util.Map<String, Ref> remote = git.lsRemote().setRemote(remote(git)).setCredentialsProvider(CredentialsProvider.getDefault()).callAsMap();
        for (Object item : github.getPullRequests(Integer.MAX_VALUE, null).getItems()) {
            RevisionRecord pullRequest = (RevisionRecord) item;
            if (remote.containsKey("refs/pull/" + pullRequest.getNumber() + "/merge")) {
                specs.add(new RefSpec("+refs/pull/" + pullRequest.getNumber() + "/merge:" + prefix + pullRequest.getNumber()));
            }
            text.append("\n  #").append(pullRequest.getNumber()).append(' ').append(pullRequest.getTitle()).append(" (")
                .append(pullRequest.getHeadRef().getBranch().getShortName()).append(" -> ").append(pullRequest.getBaseRef().getBranch().getShortName())
                .append(", ").append(pullRequest.getAuthorName()).append(')');
        }
        LOG.info(text.toString());
        if (!specs.isEmpty()) {
            GitSelectionAction.log(git.fetch().setRemote(remote(git)).setCredentialsProvider(CredentialsProvider.getDefault()).setRefSpecs(specs).call());
        }
        for (Ref ref : git.getRepository().getRefDatabase().getRefsByPrefix(prefix)) {
            if (specs.stream().noneMatch(spec -> spec.getDestination().equals(ref.getName()))) {
                RefUpdate update = git.getRepository().updateRef(ref.getName());
                update.setForceUpdate(true);
                update.delete();
            }
        }
    }

    private static void fetchPullRequests(@NotNull Git git) throws GitAPIException, IOException {
        String remote = remote(git);
        if (!git.getRepository().getRemoteNames().contains(remote)) {
            throw new IOException("The repository has no remote '" + remote + "'.");
        }
        String prefix = "refs/pulls/";
        // GitLab's, Bitbucket Server's or else GitHub's: with two specs, each would drop the refs the other fetched
        String source = "+" + git.lsRemote().setRemote(remote).setCredentialsProvider(CredentialsProvider.getDefault()).callAsMap().keySet().stream()
                .filter(name -> name.matches("refs/(merge|pull)-requests/.*")).findFirst().orElse("refs/pull/").replaceFirst("(refs/[^/]+)/.*", "$1/*/merge:");
        GitSelectionAction.log(git.fetch().setRemote(remote).setCredentialsProvider(CredentialsProvider.getDefault())
                .setRefSpecs(new RefSpec(source + prefix + "*")).setRemoveDeletedRefs(true).call());
    }

    // the remote the checked-out branch fetches from, else origin, as git fetch takes it
    @NotNull
    private static String remote(@NotNull Git git) throws IOException {
        String remote = new org.eclipse.jgit.lib.BranchConfig(git.getRepository().getConfig(), git.getRepository().getBranch()).getRemote();
        return remote != null ? remote : Constants.DEFAULT_REMOTE_NAME;
    }
}
