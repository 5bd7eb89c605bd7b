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

    // the service of the GitHub account configured for the URL of a hosted repository (remote or web URL); null if none fits
    @Nullable
    public static PullRequestCommentService forUrl(@NotNull HostingServices accounts, @Nullable String url) throws IOException {
        BlockResult found = url == null ? null  // an scp-like [git@]host:owner/name is no URI: it is read as ssh://[git@]host/owner/name
                : GitHubRepositoryLocator.findMatchingRepository(CloneUrl.parse(url.matches("([^/:]+@)?[^/:]+:[^/].*") ? "ssh://" + url.replaceFirst(":", "/") : url),
                                                                 AbstractGitHubCommand.getSettingsSet(accounts), false);
        if (found == null) {
            return null;
        }
        GitHubSettings settings = (GitHubSettings) found.getSecond();
        try {
            GitHubConfig config = GitHubRepositoryLocator.createConfig(settings, accounts.getConfig());
            return new PullRequestCommentService((RepositoryId) found.getFirst(), new GitHubClient(config, settings.getPassword().getSecret(), "NorteRex"), settings);
        } catch (ApiException3 e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @NotNull
    public RepositoryId getRepository() {
        return repository;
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

    // the forks of the repository (at most the first 100)
    @NotNull
    public List<RepositoryReference> getForks() throws IOException {
        List<RepositoryReference> forks = new ArrayList<>();
        for (Object item : client.getList(repoPath() + "/forks", 100, null).getItems()) {
            forks.add(parseReference((JSONObject) item, null));
        }
        return forks;
    }

    // the open pull requests (RevisionRecord), at most limit pages of them; each page read is passed to the consumer
    @NotNull
    public PullRequestPage getPullRequests(int limit, @Nullable ListConsumer consumer) throws IOException {
        ListConsumer pageConsumer = consumer == null ? null : page -> consumer.accept(toPullRequests(page));
        PullRequestPage page = client.getList(repoPath() + "/pulls?state=open", (int) Math.min(Integer.MAX_VALUE, (long) limit * GitHubClient.PAGE_SIZE), pageConsumer);
        return new PullRequestPage(toPullRequests(page.getItems()), page.isTruncated());
    }

    // the pull request with the number (open or closed), null if the repository has none
    @Nullable
    public RevisionRecord getPullRequest(long number) throws IOException {
        try {
            return parsePullRequest((JSONObject) client.get(repoPath() + "/pulls/" + number));
        } catch (IOException e) {
            if (String.valueOf(e.getMessage()).startsWith("GitHub answered 404")) {
                return null;
            }
            throw e;
        }
    }

    // adds a comment to the conversation of the pull request
    public void commentOnPullRequest(@NotNull RevisionRecord pullRequest, @NotNull String body) throws IOException {
        JSONObject request = new JSONObject();
        request.put("body", body);
        client.send("POST", forRepository(getBaseRepository(pullRequest)).repoPath() + "/issues/" + pullRequest.getNumber() + "/comments", request);
    }

    // opens a pull request of the head branch into the base branch; its number
    public long createPullRequest(@NotNull String title, @NotNull String head, @NotNull String base) throws IOException {
        JSONObject request = new JSONObject();
        request.put("title", title);
        request.put("head", head);
        request.put("base", base);
        return number((JSONObject) client.send("POST", repoPath() + "/pulls", request), "number");
    }

    // the comments on commits of the repository, newest first, at most limit pages of them: PlainActivity on a commit, TypedActivity on a line
    @NotNull
    public PullRequestPage getComments(int limit) throws IOException {
        PullRequestPage page = client.getList(repoPath() + "/comments?sort=created&direction=desc", (int) Math.min(Integer.MAX_VALUE, (long) limit * GitHubClient.PAGE_SIZE), null);
        List result = new ArrayList();
        for (Object item : page.getItems()) {
            JSONObject json = (JSONObject) item;
            GitObjectId commit = ObjectIds.parseObjectId((String) json.get("commit_id"));
            String path = (String) json.get("path");
            if (path == null) {
                result.add(new PlainActivity(repository, number(json, "id"), commit, date(json, "created_at"), login(json), text(json, "body")));
            } else {
                // at a position of the commit's patch (placed by the patch), else at a line of the file
                Object position = json.get("position");
                Object line = position != null ? position : json.get("line");
                result.add(new TypedActivity(repository, number(json, "id"), commit, date(json, "created_at"), login(json), RepoPath.of(path),
                                             line instanceof Number ? ((Number) line).intValue() : -1, position == null, text(json, "body")));
            }
        }
        return new PullRequestPage(result, page.isTruncated());
    }

    // the conversation of a pull request, shown for its head commit; it is the base repository's (for a fork's, the upstream's)
    @NotNull
    public List getPullRequestComments(@NotNull RevisionRecord pullRequest) throws IOException {
        PullRequestPage page = client.getList(forRepository(getBaseRepository(pullRequest)).repoPath() + "/issues/" + pullRequest.getNumber() + "/comments", Integer.MAX_VALUE, null);
        GitObjectId head = pullRequest.getHeadRef().getCommit().getObjectId();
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
            PullRequestPage page = client.getList(forRepository(getBaseRepository(pullRequest)).repoPath() + "/pulls/" + pullRequest.getNumber() + "/comments", Integer.MAX_VALUE, null);
            for (Object item : page.getItems()) {
                JSONObject json = (JSONObject) item;
                GitObjectId commit = ObjectIds.parseObjectId((String) json.get("commit_id"));
                Object line = json.get("position") != null ? json.get("position") : json.get("original_position");  // of the patch, as ExtendedActivity takes it
                result.add(new ExtendedActivity(repository, number(json, "id"), commit, login(json), text(json, "body"), RepoPath.of((String) json.get("path")),
                                                line instanceof Number ? ((Number) line).intValue() : -1, date(json, "created_at"), commit));
            }
        }
        return result;
    }

    // comments a line of a file of the pull request's head commit, at its position in the patch (as PatchLineListener gives it)
    public void addComment(@NotNull RevisionRecord pullRequest, @NotNull RepoPath path, int position, @NotNull String body) throws IOException, AbortException {
        JSONObject comment = comment(path, body);
        comment.put("commit_id", pullRequest.getHeadRef().getCommit().getObjectId().getName());
        comment.put("position", position);
        send(forRepository(getBaseRepository(pullRequest)).repoPath() + "/pulls/" + pullRequest.getNumber() + "/comments", comment);
    }

    // comments a file of a commit, at a position of the commit's diff or at a line of the file
    public void addCommitComment(@NotNull GitObjectId commit, @NotNull RepoPath path, @Nullable Integer position, @Nullable Integer line,
                                 @NotNull String body) throws IOException, AbortException {
        JSONObject comment = comment(path, body);
        if (line != null) {
            comment.put("line", line);
        }
        if (position != null) {
            comment.put("position", position);
        }
        send(repoPath() + "/commits/" + commit.getName() + "/comments", comment);
    }

    // comments a commit; with a path, at a line of the file or at a position of the commit's diff
    public void commentOnCommit(@NotNull GitObjectId commit, @Nullable RepoPath path, @Nullable Integer line, @Nullable Integer position,
                                @NotNull String body) throws IOException {
        JSONObject comment = new JSONObject();
        comment.put("body", body);
        if (path != null) {
            comment.put("path", path.getPath());
        }
        if (line != null) {
            comment.put("line", line);
        }
        if (position != null) {
            comment.put("position", position);
        }
        client.send("POST", repoPath() + "/commits/" + commit.getName() + "/comments", comment);
    }

    // changes the text of a comment read by getComments or getReviews
    public void editComment(@NotNull ActivityItem comment, @NotNull String body) throws IOException {
        JSONObject request = new JSONObject();
        request.put("body", body);
        client.send("PATCH", commentPath(comment), request);
    }

    public void deleteComment(@NotNull ActivityItem comment) throws IOException {
        client.send("DELETE", commentPath(comment), new JSONObject());
    }

    // answers a comment: in the thread of a review comment, else as a comment at the same place of the commit
    public void reply(@NotNull ActivityItem comment, @NotNull String body) throws IOException, AbortException {
        if (comment instanceof ExtendedActivity) {
            JSONObject request = new JSONObject();
            request.put("body", body);
            request.put("in_reply_to", comment.getSequence());
            String pullRequest = (String) ((JSONObject) client.get(commentPath(comment))).get("pull_request_url");  // GitHubRefresh's copies have no detail
            send(repoPath() + "/pulls/" + pullRequest.substring(pullRequest.lastIndexOf('/') + 1) + "/comments", request);
        } else if (comment instanceof AuxiliaryActivity) {  // of a pull request's conversation: another comment there
            JSONObject request = new JSONObject();
            request.put("body", body);
            String issue = (String) ((JSONObject) client.get(commentPath(comment))).get("issue_url");
            send(repoPath() + "/issues/" + issue.substring(issue.lastIndexOf('/') + 1) + "/comments", request);
        } else if (comment instanceof TypedActivity) {
            TypedActivity at = (TypedActivity) comment;
            addCommitComment(comment.getObjectId(), at.getPath(), at.isResolved() ? null : at.getPosition(), at.isResolved() ? at.getPosition() : null, body);
        } else {
            JSONObject request = new JSONObject();
            request.put("body", body);
            send(repoPath() + "/commits/" + comment.getObjectId().getName() + "/comments", request);
        }
    }

    // the pull request as GitHub has it: its title, description and assignees (logins)
    @NotNull
    public PullRequest readPullRequest(@NotNull PullRequest pullRequest) throws IOException {
        JSONObject json = (JSONObject) client.get(repoPath() + "/pulls/" + pullRequest.getNumber());
        List<String> assignees = new ArrayList<>();
        for (Object assignee : (List) json.getOrDefault("assignees", new ArrayList<>())) {
            assignees.add(text((JSONObject) assignee, "login"));
        }
        return new PullRequest(pullRequest.getNumber(), pullRequest.getDestination(), pullRequest.getSource(), pullRequest.getCreated(),
                               pullRequest.getAuthorId(), text(json, "title"), text(json, "body"), assignees);
    }

    // changes the title, the description and the assignees (logins) of a pull request (as an issue: pulls/N takes no assignees)
    public void editPullRequest(long number, @NotNull String title, @NotNull String body, @NotNull List assignees) throws IOException {
        JSONObject request = new JSONObject();
        request.put("title", title);
        request.put("body", body);
        request.put("assignees", assignees);
        client.send("PATCH", repoPath() + "/issues/" + number, request);
    }

    // closes a pull request; with deleteBranch its head branch is deleted too when it is one of this repository
    public void closePullRequest(@NotNull RevisionRecord pullRequest, boolean deleteBranch) throws IOException {
        JSONObject request = new JSONObject();
        request.put("state", "closed");
        client.send("PATCH", forRepository(getBaseRepository(pullRequest)).repoPath() + "/pulls/" + pullRequest.getNumber(), request);
        if (deleteBranch && repository.equals(pullRequest.getHeadRef().getRepositoryId())) {
            String branch = java.net.URLEncoder.encode(pullRequest.getHeadRef().getBranch().getShortName(), java.nio.charset.StandardCharsets.UTF_8);
            client.send("DELETE", repoPath() + "/git/refs/heads/" + branch.replace("%2F", "/"), new JSONObject());  // a # or % of the name kept in the path
        }
    }

    // the repository the pull request goes into: the upstream's for one of this fork
    @NotNull
    public RepositoryId getBaseRepository(@NotNull RevisionRecord pullRequest) {
        RepositoryHandle base = pullRequest.getBaseRef().getRepositoryId();
        return base instanceof RepositoryId ? (RepositoryId) base : repository;
    }

    // a review comment (on a line of a pull request), a comment of a pull request's conversation or a comment on a commit
    @NotNull
    private String commentPath(@NotNull ActivityItem comment) {
        return repoPath() + (comment instanceof ExtendedActivity ? "/pulls/comments/" : comment instanceof AuxiliaryActivity ? "/issues/comments/" : "/comments/") + comment.getSequence();
    }

    @NotNull
    private static JSONObject comment(@NotNull RepoPath path, @NotNull String body) {
        JSONObject comment = new JSONObject();
        comment.put("body", body);
        comment.put("path", path.getPath());
        return comment;
    }

    // the request is not sent once the user cancelled (the thread was interrupted)
    private void send(@NotNull String path, @NotNull JSONObject body) throws IOException, AbortException {
        if (Thread.currentThread().isInterrupted()) {
            throw new AbortException();
        }
        client.send("POST", path, body);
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
                                  text(json, "title"), body != null ? body : "", "open".equals(json.get("state")));  // PullRequestCommenter reads isMerged() as "still open"
    }

    // a side of a pull request; the repository is missing if it was deleted (e.g. a removed fork)
    @NotNull
    private static PullRequestEndpoint endpoint(@NotNull JSONObject json) {
        JSONObject repo = (JSONObject) json.get("repo");
        RepositoryId id = repo == null ? null : new RepositoryId((String) ((JSONObject) repo.get("owner")).get("login"), (String) repo.get("name"));
        CloneUrl cloneUrl = repo == null || repo.get("clone_url") == null ? null : CloneUrl.parse((String) repo.get("clone_url"));
        GitObjectId commit = ObjectIds.parseObjectId((String) json.get("sha"));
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
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse((String) json.get(key));
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}
