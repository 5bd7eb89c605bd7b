package norterex;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

// The pull requests and comments of one GitHub repository, read through the REST API: the repository's info, its open
// pull requests, its commit comments, and the conversation and review comments of a pull request.
public final class PullRequestCommentService {
    private final RepositoryId repository;
    private final GitHubClient client;
    @Nullable
    private final GitHubSettings settings;

    public PullRequestCommentService(@NotNull RepositoryId repository, @NotNull GitHubClient client, @Nullable GitHubSettings settings) {
        this.repository = repository;
        this.client = client;
        this.settings = settings;
    }

    @NotNull
    public RepositoryId getRepository() {
        return repository;
    }

    @Nullable
    public GitHubSettings getSettings() {
        return settings;
    }

    // the same account's service for another repository (e.g. the upstream of a fork)
    @NotNull
    public PullRequestCommentService forRepository(@NotNull RepositoryId other) {
        return new PullRequestCommentService(other, client, settings);
    }

    @NotNull
    public RepositoryReference getRepositoryInfo() throws IOException {
        return parseReference((JSONObject) client.get(repoPath()), null);
    }

    // the open pull requests (RevisionRecord), at most limit; each page read is passed to the consumer
    @NotNull
    public PullRequestPage getPullRequests(int limit, @Nullable ListConsumer consumer) throws IOException {
        ListConsumer pageConsumer = consumer == null ? null : page -> consumer.accept(toPullRequests(page));
        PullRequestPage page = client.getList(repoPath() + "/pulls?state=open", limit, pageConsumer);
        return new PullRequestPage(toPullRequests(page.getItems()), page.isTruncated());
    }

    // the comments on commits of the repository, newest first: AuxiliaryActivity on a commit, TypedActivity on a line
    @NotNull
    public PullRequestPage getComments(int limit) throws IOException {
        PullRequestPage page = client.getList(repoPath() + "/comments?sort=created&direction=desc", limit, null);
        List result = new ArrayList();
        for (Object item : page.getItems()) {
            JSONObject json = (JSONObject) item;
            ObjectId2 commit = ObjectIds.parseObjectId((String) json.get("commit_id"));
            String path = (String) json.get("path");
            if (path == null) {
                result.add(new AuxiliaryActivity(repository, number(json, "id"), commit, login(json), text(json, "body"), date(json, "created_at")));
            } else {
                Object line = json.get("line") != null ? json.get("line") : json.get("position");
                result.add(new TypedActivity(repository, number(json, "id"), commit, date(json, "created_at"), login(json), RepoPath.of(path),
                                             line instanceof Number ? ((Number) line).intValue() : -1, false, text(json, "body")));
            }
        }
        return new PullRequestPage(result, page.isTruncated());
    }

    // the conversation of a pull request, shown for its head commit
    @NotNull
    public List getPullRequestComments(@NotNull RevisionRecord pullRequest) throws IOException {
        PullRequestPage page = client.getList(repoPath() + "/issues/" + pullRequest.getNumber() + "/comments", Integer.MAX_VALUE, null);
        ObjectId2 head = pullRequest.getHeadRef().getCommit().getObjectId();
        List result = new ArrayList();
        for (Object item : page.getItems()) {
            JSONObject json = (JSONObject) item;
            result.add(new AuxiliaryActivity(repository, number(json, "id"), head, login(json), text(json, "body"), date(json, "created_at")));
        }
        return result;
    }

    // the review comments on lines of the pull requests
    @NotNull
    public List getReviews(@NotNull Set pullRequests) throws IOException {
        List result = new ArrayList();
        for (Object pr : pullRequests) {
            RevisionRecord pullRequest = (RevisionRecord) pr;
            PullRequestPage page = client.getList(repoPath() + "/pulls/" + pullRequest.getNumber() + "/comments", Integer.MAX_VALUE, null);
            for (Object item : page.getItems()) {
                JSONObject json = (JSONObject) item;
                ObjectId2 commit = ObjectIds.parseObjectId((String) json.get("commit_id"));
                Object line = json.get("line") != null ? json.get("line") : json.get("original_line");
                result.add(new ExtendedActivity(repository, number(json, "id"), commit, login(json), text(json, "body"), RepoPath.of((String) json.get("path")),
                                                line instanceof Number ? ((Number) line).intValue() : -1, date(json, "created_at"), commit));
            }
        }
        return result;
    }

    // a repository as the API describes it; serverUrl is the web root of the server, used when no clone URL is given
    @NotNull
    public static RepositoryReference parseReference(@NotNull JSONObject json, @Nullable CloneUrl serverUrl) {
        JSONObject owner = (JSONObject) json.get("owner");
        RepositoryId id = new RepositoryId((String) owner.get("login"), (String) json.get("name"));
        String cloneUrl = (String) json.get("clone_url");
        CloneUrl url = cloneUrl != null ? CloneUrl.parse(cloneUrl) : CloneUrl.resolve(serverUrl, RepoPath.of(id.getSlug() + ".git"));
        JSONObject parent = (JSONObject) json.get("parent");
        RepositoryId upstream = null;
        if (parent != null) {
            upstream = new RepositoryId((String) ((JSONObject) parent.get("owner")).get("login"), (String) parent.get("name"));
        }
        String defaultBranch = (String) json.get("default_branch");
        String fullName = (String) json.get("full_name");
        return new RepositoryReference(id, fullName != null ? fullName : id.getSlug(), url, upstream,
                                       defaultBranch != null ? BranchRef2.of("refs/heads/" + defaultBranch) : null);
    }

    @NotNull
    private String repoPath() {
        return "/repos/" + repository.getOwner() + "/" + repository.getRepository();
    }

    @NotNull
    private List toPullRequests(@NotNull List items) {
        List result = new ArrayList();
        for (Object item : items) {
            result.add(parsePullRequest((JSONObject) item));
        }
        return result;
    }

    @NotNull
    private static RevisionRecord parsePullRequest(@NotNull JSONObject json) {
        PullRequestEndpoint base = endpoint((JSONObject) json.get("base"));
        PullRequestEndpoint head = endpoint((JSONObject) json.get("head"));
        String body = (String) json.get("body");
        return new RevisionRecord(number(json, "id"), number(json, "number"), base, head, date(json, "created_at"), login(json),
                                  text(json, "title"), body != null ? body : "", json.get("merged_at") != null);
    }

    // a side of a pull request; the repository is missing if it was deleted (e.g. a removed fork)
    @NotNull
    private static PullRequestEndpoint endpoint(@NotNull JSONObject json) {
        JSONObject repo = (JSONObject) json.get("repo");
        RepositoryId id = repo == null ? null : new RepositoryId((String) ((JSONObject) repo.get("owner")).get("login"), (String) repo.get("name"));
        CloneUrl cloneUrl = repo == null || repo.get("clone_url") == null ? null : CloneUrl.parse((String) repo.get("clone_url"));
        ObjectId2 commit = ObjectIds.parseObjectId((String) json.get("sha"));
        return new PullRequestEndpoint(id, cloneUrl, Branch.of("refs/heads/" + json.get("ref")), null, () -> commit);
    }

    private static long number(@NotNull JSONObject json, @NotNull String key) {
        return ((Number) json.get(key)).longValue();
    }

    @NotNull
    private static String text(@NotNull JSONObject json, @NotNull String key) {
        Object value = json.get(key);
        return value != null ? value.toString() : "";
    }

    @NotNull
    private static String login(@NotNull JSONObject json) {
        JSONObject user = (JSONObject) json.get("user");
        return user != null && user.get("login") != null ? (String) user.get("login") : "";
    }

    @NotNull
    private static Date date(@NotNull JSONObject json, @NotNull String key) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse((String) json.get(key));
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}
