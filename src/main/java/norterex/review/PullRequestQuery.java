package norterex.review;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import norterex.ApiException3;
import norterex.Branch;
import norterex.ClientSession;
import norterex.CommentEntry;
import norterex.GitObjectId;
import norterex.ObjectIds;
import norterex.ProviderInfo;
import norterex.PullRequest;
import norterex.PullRequestEndpoint;
import norterex.PullRequestId;
import norterex.RepoRef;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteConfig;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What the review provider reads of a repository's pull requests (with JGit): the remote whose fetch spec brings in the
// hosting service's pull request heads (refs/pull/<number>/head), and the pull requests found among the refs it stored
// them to (or among the merge commits refs/pulls/<number> that Pull Request > Sync fetched), each going from its head
// to the remote's default branch. Collects the participants (commit authors) too.
public final class PullRequestQuery {
    private static final String PULL_PREFIX = "refs/pull/";
    // where Pull Request > Sync (ReviewSyncAction) stores the hosting service's merge commits of the pull requests
    private static final String SYNCED = "refs/pulls/";

    private final ClientSession session;
    @Nullable
    private Map<String, List<CommentEntry>> participants;

    public PullRequestQuery(@NotNull ClientSession session) {
        this.session = session;
    }

    // the remote that fetches pull requests; null if the repository fetches none
    @Nullable
    public ProviderInfo getInfo() {
        try {
            for (RemoteConfig remote : RemoteConfig.getAllRemoteConfigs(session.getRepoContext().getConfig())) {
                if (remote.getURIs().isEmpty()) {
                    continue;
                }
                for (RefSpec spec : remote.getFetchRefSpecs()) {
                    if (spec.isWildcard() && spec.getSource() != null && spec.getSource().startsWith(PULL_PREFIX) && spec.getDestination() != null) {
                        return new ProviderInfo(remote.getName(), remote.getURIs().get(0).toString(), spec.getDestination());
                    }
                }
            }
            // else those that Pull Request > Sync fetched (ReviewSyncAction) from the checked-out branch's remote; origin if
            // that one has no HEAD (git remote add makes none), which fetch() takes the base branch from
            Repository repository = session.getRepoContext().getRepository();
            String remote = new BranchConfig(repository.getConfig(), repository.getBranch()).getRemote();
            remote = remote != null && repository.exactRef(Constants.R_REMOTES + remote + "/" + Constants.HEAD) != null ? remote : Constants.DEFAULT_REMOTE_NAME;
            String url = session.getRepoContext().getConfig().getString("remote", remote, "url");
            if (url != null && !repository.getRefDatabase().getRefsByPrefix(SYNCED).isEmpty()) {
                return new ProviderInfo(remote, url, SYNCED + "*");
            }
        } catch (URISyntaxException | IOException e) {
            return null;
        }
        return null;
    }

    // the fetched pull requests, filtered by target branch, author, last update and a limit when given
    @NotNull
    public Collection fetch(@Nullable Branch target, @Nullable String author, @Nullable Date since, @NotNull Set excluded,
                            @Nullable Integer limit) throws ApiException3 {
        List<PullRequest> result = new ArrayList<>();
        Map<String, List<CommentEntry>> found = new HashMap<>();
        ProviderInfo info = getInfo();
        if (info == null) {
            participants = found;
            return result;
        }

        String pattern = info.getLocalPattern();
        int star = pattern.indexOf('*');
        String prefix = pattern.substring(0, star);
        String suffix = pattern.substring(star + 1);
        Repository repository = session.getRepoContext().getRepository();
        try (RevWalk walk = new RevWalk(repository)) {
            Ref remoteHead = repository.exactRef(Constants.R_REMOTES + info.getRemote() + "/" + Constants.HEAD);
            if (remoteHead == null || remoteHead.getObjectId() == null) {
                participants = found;
                return result;
            }
            boolean review = Arrays.asList(repository.getConfig().getStringList("review", null, "remote")).contains(info.getRemote());
            String baseName = remoteHead.getTarget().getName();
            Branch base = Branch.of(Constants.R_HEADS + baseName.substring((Constants.R_REMOTES + info.getRemote() + "/").length()));  // a folder of its name too
            GitObjectId baseCommit = ObjectIds.of(remoteHead.getObjectId());
            RepoRef repo = repoOf(info.getUrl());

            for (Ref ref : repository.getRefDatabase().getRefsByPrefix(prefix)) {
                String name = ref.getName();
                if (ref.getObjectId() == null || !name.endsWith(suffix)) {
                    continue;
                }
                long number;
                try {
                    number = Long.parseLong(name.substring(prefix.length(), name.length() - suffix.length()));
                } catch (NumberFormatException e) {
                    continue;
                }
                if (excluded.contains(new PullRequestId(number)) || target != null && !target.equals(base)) {
                    continue;
                }

                RevCommit commit = walk.parseCommit(ref.getObjectId());
                boolean merge = name.startsWith(SYNCED);  // the hosting service's merge commit: the head is its second parent
                if (merge && commit.getParentCount() != 2) {
                    continue;
                }
                commit = merge ? walk.parseCommit(commit.getParent(1)) : commit;
                PersonIdent ident = commit.getAuthorIdent();
                Date date = ident.getWhen();
                if (author != null && !author.equals(ident.getName()) || since != null && date.before(since)) {
                    continue;
                }

                GitObjectId head = ObjectIds.of(commit);
                // the source is the ref it is stored in (^2 of a merge commit); one of a review remote as its local branch (Integrate reads refs/remotes/<remote>/<branch>)
                PullRequestEndpoint source = new PullRequestEndpoint(repo, null, Branch.of(merge ? name + "^2" : !review ? name : name.replaceFirst("^" + Pattern.quote(Constants.R_REMOTES + info.getRemote() + "/"), Constants.R_HEADS)), null, () -> head);
                PullRequestEndpoint destination = new PullRequestEndpoint(repo, null, base, null, () -> baseCommit);
                result.add(new PullRequest(number, destination, source, date, ident.getName(), commit.getShortMessage(), commit.getFullMessage(),
                                           Collections.<String>emptyList()).withMergeTip(merge ? ObjectIds.of(ref.getObjectId()) : null));
                found.computeIfAbsent(String.valueOf(number), key -> new ArrayList<>())
                     .add(new CommentEntry(ident.getName(), ident.getEmailAddress()));
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }

        result.sort(new PullRequestComparator());
        if (limit != null && result.size() > limit) {
            result = new ArrayList<>(result.subList(0, limit));
        }
        participants = found;
        return result;
    }

    // the participants by thread (pull request number) of the last fetch; null before the first one
    @Nullable
    public Map<String, List<CommentEntry>> getParticipants() {
        return participants == null ? null : Collections.unmodifiableMap(participants);
    }

    // the owner and name of the hosted repository, from the last two parts of the remote's URL
    @NotNull
    private static RepoRef repoOf(@NotNull String url) {
        String path;
        try {
            path = new URIish(url).getPath();
        } catch (URISyntaxException e) {
            path = url;
        }
        String[] parts = path.replaceAll("\\.git/?$", "").replaceAll("^/+|/+$", "").split("[/:]");
        String name = parts[parts.length - 1];
        String owner = parts.length > 1 ? parts[parts.length - 2] : "";
        return new RepoRef(owner, name);
    }
}
