/*
 * Sends REST requests for one Bitbucket project repository and turns the JSON replies into pull
 * request, comment and repository objects. Every request goes through the private project-resource
 * helpers, which resolve a relative name against the repository path and add a "projects/" prefix.
 * Work on an existing pull request or comment first switches to a service for that pull request's
 * base repository through forRepository, so the URL names that repository. Paged listings go
 * through a PageHandler, and a PageLimitException from the stream marks the returned page as
 * truncated. The static access methods let handler classes in the package reach the private
 * parsers.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Provides access to the pull requests of a specific BitBucket repository.
 */
public class BitbucketPullRequestService {
	/**
	 * Used only to report inline comments skipped because no diff line carries their id.
	 */
	private static final NamedLogger log = LoggerFactory.getLogger("norterex.stash");

	/**
	 * Its path prefixes every resource URL, and parsePullRequest rejects any pull request whose
	 * target repository differs from it.
	 */
	private final BitbucketRepoId repo;
	/**
	 * The same client is handed on to every service made by forRepository.
	 */
	private final BitbucketClient client;

	/**
	 * The clone URL is parsed as required, so a repository with no usable clone URL ends in an
	 * IOException. The optional "origin" object is read with the same slug and project key rules
	 * as the repository itself, and the origin is null when that key is absent.
	 */
	public static PullRequestTarget fromJson(JSONObject json, @NotNull CloneProtocol cloneUrlScheme) throws IOException {
		BitbucketRepoId repository = parseRepository(json);
		CloneUrl cloneUrl = Assertions.notNull(parseCloneUrl(json, cloneUrlScheme, "repository " + repository.getName(), true));
		JSONObject originJson = ApiRequest.getOptional(json, "origin", JSONObject.class);
		return new PullRequestTarget(
				repository, repository.getName(), cloneUrl,
				originJson != null ? parseRepository(originJson) : null);
	}

	public BitbucketPullRequestService(@NotNull BitbucketRepoId repository, @NotNull BitbucketClient client) {
		this.repo = repository;
		this.client = client;
	}

	@NotNull
	public BitbucketRepoId getRepository() {
		return this.repo;
	}

	/**
	 * Updates the text of a comment of a pull request.
	 * @param content the new content of the comment.
	 */
	public void updateComment(
			@NotNull ActivityItem2 parentComment,
			@NotNull String content) {
		// The value from getNumber is sent as the comment version. deleteComment sends the same
		// value as its version query parameter.
		JSONObject comment = new JSONObject();
		comment.put("version", new Long(parentComment.getNumber()));
		comment.put("text", content);

		// The URL needs the pull request number, so only items that carry their ChangeInfo can be
		// edited. Any other item throws ApiException before a request is sent.
		if (parentComment instanceof HasChangeInfo) {
			ChangeInfo pullRequest = ((HasChangeInfo) parentComment).getChangeInfo();

			forRepository(pullRequest.getBaseRef().getRepository())
					.putProjectResource("pull-requests/" + pullRequest.getNumber() + "/comments/" + parentComment.getId(),
							JSONObject.class, comment);
		}
		else {
			throw new ApiException();
		}
	}

	/**
	 * Deletes a comment.
	 */
	public void deleteComment(
			@NotNull ActivityItem2 comment) {
		if (comment instanceof HasChangeInfo) {
			ChangeInfo pullRequest = ((HasChangeInfo) comment).getChangeInfo();

			// The version travels as a query parameter because the delete request has no body.
			forRepository(pullRequest.getBaseRef().getRepository())
					.deleteProjectResource("pull-requests/" + pullRequest.getNumber() + "/comments/" + comment.getId()
							+ "?version=" + comment.getNumber());
		}
		else {
			throw new ApiException();
		}
	}

	/**
	 * Adds a reply to a comment of a pull request.
	 * @param parentComment the parent of the new comment to add.
	 * @param content the content of the comment.
	 */
	@SneakyThrows
	public void addReplyComment(
			@NotNull ActivityItem2 parentComment,
			@NotNull String content) {
		// A reply is posted as a new comment whose "parent" object holds only the id of the
		// comment being answered.
		JSONObject parent = new JSONObject();
		parent.put("id", parentComment.getId());

		JSONObject comment = new JSONObject();
		comment.put("text", content);
		comment.put("parent", parent);

		if (parentComment instanceof HasChangeInfo) {
			ChangeInfo pullRequest = ((HasChangeInfo) parentComment).getChangeInfo();

			forRepository(pullRequest.getBaseRef().getRepository())
					.postProjectResource("pull-requests/" + pullRequest.getNumber() + "/comments", JSONObject.class, comment);
		}
		else {
			throw new ApiException();
		}
	}

	/**
	 * Adds a comment to a pull request, anchored at a modified line if a file and line are given.
	 */
	@SneakyThrows
	public void addInlineComment(
			@NotNull String text, @Nullable RepoPath sourceFile, @Nullable Integer destinationLineIndex,
			@NotNull ChangeInfo pullRequest) {

		// Both the diff lookup and the final post go to the pull request's base repository, not to
		// this service's repository.
		BitbucketPullRequestService pullRequestService = forRepository(pullRequest.getBaseRef().getRepository());

		JSONObject comment = new JSONObject();
		comment.put("text", text);

		if (sourceFile != null && destinationLineIndex != null) {
			int destinationLineNumber = destinationLineIndex + 1;

			JSONObject anchor = new JSONObject();
			comment.put("anchor", anchor);

			anchor.put("path", sourceFile.getPath());

			boolean found = false;

			// Only the diff of the one file is fetched, without comments, to find the line the
			// anchor should point to.
			JSONArray diffLines = ApiRequest.getRequired(
					(JSONObject) pullRequestService.getProjectResource(
							"pull-requests/" + pullRequest.getNumber() + "/diff/" + sourceFile.getPath() + "?withComments=false", JSONObject.class),
					"diffs", JSONArray.class);

			// The label lets a match leave all four nested loops at once.
			nextDiff:
			for (Iterator iterator = diffLines.iterator(); iterator.hasNext(); ) {
				JSONObject diff = (JSONObject) iterator.next();

				JSONObject source = ApiRequest.getRequired(diff, diff.get("source") != null ? "source" : "destination", JSONObject.class);  // an added file has no source

				String parentPath = ApiRequest.getRequired(source, "parent", String.class);
				String name = ApiRequest.getRequired(source, "name", String.class);
				// srcPath is overwritten for each diff that is examined, so on a match it holds
				// the path of the diff that contained the line.
				anchor.put("srcPath", RepoPath.parse(parentPath + "/" + name).getPath());

				for (Iterator h = ApiRequest.getRequired(diff, "hunks", JSONArray.class).iterator(); h.hasNext(); ) {
					JSONObject hunk = (JSONObject) h.next();

					for (Iterator s = ApiRequest.getRequired(hunk, "segments", JSONArray.class).iterator(); s.hasNext(); ) {
						JSONObject segment = (JSONObject) s.next();
						String type = ApiRequest.getRequired(segment, "type", String.class);
						// Segment types are compared in lower case, while the original spelling of
						// the type is stored as lineType.
						boolean isAdded = "added".equals(type.toLowerCase());

						for (Iterator l = ApiRequest.getRequired(segment, "lines", JSONArray.class).iterator(); l.hasNext(); ) {
							JSONObject line = (JSONObject) l.next();
							int lineSource = (int) (long) ApiRequest.getRequired(line, "source", Long.class);
							int lineDestination = (int) (long) ApiRequest.getRequired(line, "destination", Long.class);

							if (lineDestination != destinationLineNumber || "removed".equals(type.toLowerCase()))  // a removed line is none of the new file
								continue;

							anchor.put("lineType", type);
							if (isAdded) {
								anchor.put("line", lineDestination);
								anchor.put("fileType", "TO");
							}
							else {
								anchor.put("line", lineSource);
								anchor.put("fileType", "FROM");
							}

							found = true;

							break nextDiff;
						}
					}
				}
			}

			// When no line matches, nothing is posted.
			if (!found)
				throw new ApiException3(
						"Can't add pull request comment at the specified position.",
						"Pull request comments can only be added at modified lines.");
		}

		// Without a file or a line, the comment is posted with no anchor and applies to the pull
		// request as a whole.
		pullRequestService.postProjectResource("pull-requests/" + pullRequest.getNumber() + "/comments", JSONObject.class, comment);
	}

	/**
	 * The new service shares this client and differs only in the repository its URLs point to.
	 */
	public BitbucketPullRequestService forRepository(@NotNull BitbucketRepoId repository) {
		return new BitbucketPullRequestService(repository, this.client);
	}

	@NotNull
	public PullRequestTarget getRepositoryInfo() throws IOException {
		// An empty name resolves to the repository path itself, so this reads the repository's own
		// metadata.
		return fromJson((JSONObject) getProjectResource("", JSONObject.class), this.client.getCloneProtocol());
	}

	/**
	 * @param limit maximum number of pages of pull requests to return
	 * @param callback receives the collected pull requests when the listing is complete, may be {@code null}
	 */
	public PullRequestPage getPullRequests(int limit, @Nullable ListCallback callback) {
		// The collector fills this list while the pages stream in. It is returned either way, and
		// the flag is true only when the page limit cut the stream short.
		List pullRequests = new ArrayList();
		try {
			streamProjectResource("pull-requests", new PullRequestPageCollector(this, limit, pullRequests, callback));
		}
		catch (PageLimitException e) {
			return new PullRequestPage(pullRequests, true);
		}
		return new PullRequestPage(pullRequests, false);
	}

	/**
	 * @param target repository to merge into
	 * @param feature branch to merge into, in the target repository
	 * @param sourceRef branch to merge, in this repository
	 * @param title title of the pull request
	 * @param description may be {@code null}
	 * @param reviewerUsernames usernames to use as reviewers, must not be {@code null}
	 */
	@SneakyThrows
	public void createPullRequest(
			@NotNull BitbucketRepoId target, @NotNull BranchRef2 feature,
			@NotNull BranchRef2 sourceRef, @NotNull String title, @Nullable String description,
			List reviewerUsernames) {
		// The source side is built from this service's repository: its project key and slug, with
		// a null name.
		JSONObject originSource = new JSONObject();
		originSource.put("key", repo.getProjectKey());

		JSONObject origin = new JSONObject();
		origin.put("slug", repo.getName());
		origin.put("name", null);
		origin.put("project", originSource);

		JSONObject fromRef = new JSONObject();
		fromRef.put("id", sourceRef.getName());
		fromRef.put("repository", origin);

		// The target side uses the target repository's project key and slug, and the request is
		// posted to that repository.
		JSONObject targetSource = new JSONObject();
		targetSource.put("key", target.getProjectKey());

		JSONObject targetRepo = new JSONObject();
		targetRepo.put("slug", target.getName());
		targetRepo.put("name", null);
		targetRepo.put("project", targetSource);

		JSONObject toRef = new JSONObject();
		toRef.put("id", feature.getName());
		toRef.put("repository", targetRepo);

		JSONObject json = new JSONObject();
		json.put("title", title);
		// The description key is left out entirely rather than sent as null.
		if (description != null)
			json.put("description", description);
		json.put("state", "OPEN");
		json.put("open", Boolean.TRUE);
		json.put("closed", Boolean.FALSE);
		json.put("fromRef", fromRef);
		json.put("toRef", toRef);

		// reviewerUsernames must not be null because size() is called on it. An empty list leaves
		// the "reviewers" key out.
		if (reviewerUsernames.size() > 0) {
			JSONArray reviewers = new JSONArray();
			for (Iterator i = reviewerUsernames.iterator(); i.hasNext(); ) {
				String name = (String) i.next();

				JSONObject user = new JSONObject();
				user.put("name", name);

				JSONObject reviewer = new JSONObject();
				reviewer.put("user", user);

				reviewers.add(reviewer);
			}

			json.put("reviewers", reviewers);
		}

		try {
			forRepository(target).postProjectResource("pull-requests/", JSONObject.class, json);
		}
		catch (RestException e) {
			// A server error 500 while reviewers were named is rethrown as a PositionException
			// with a hint about the reviewers. Every other failure is rethrown unchanged.
			if (e.getStatusCode() == 500 && reviewerUsernames.size() > 0)
				throw new PositionException(e.getMessage(), "This may have been caused by trying to assign to invalid reviewers.");
			throw e;
		}
	}

	/**
	 * Decline the specified pull request
	 * @param pullRequest The pull request.
	 */
	@SneakyThrows
	public void declinePullRequest(ChangeInfo pullRequest) {
		JSONObject data = new JSONObject();
		// The pull request version is sent both in the body and as a query parameter.
		// mergePullRequest follows the same pattern.
		data.put("version", new Long(pullRequest.getVersion()));

		forRepository(pullRequest.getBaseRef().getRepository())
				.postProjectResource("pull-requests/" + pullRequest.getNumber() + "/decline?version=" + pullRequest.getVersion(),
						JSONObject.class, data);
	}

	/**
	 * Merges the specified pull request.
	 * @param pullRequest The pull request.
	 */
	@SneakyThrows
	public void mergePullRequest(ChangeInfo pullRequest) {
		JSONObject data = new JSONObject();
		data.put("version", new Long(pullRequest.getVersion()));

		forRepository(pullRequest.getBaseRef().getRepository())
				.postProjectResource("pull-requests/" + pullRequest.getNumber() + "/merge?version=" + pullRequest.getVersion(),
						JSONObject.class, data);
	}

	/**
	 * @param limit maximum number of activities to return
	 */
	public PullRequestPage getActivities(@NotNull ChangeInfo review, @NotNull GitObjectId destination, int limit) {
		// Only comment activities are requested. The handler gets the review and the destination
		// commit so it can build comment objects, and stops once the limit is reached.
		List comments = new ArrayList();
		try {
			streamProjectResource(
					"pull-requests/" + review.getNumber() + "/activities?fromType=COMMENTS",
					new CommentEventHandler(this, limit, review, destination, comments));
		}
		catch (PageLimitException e) {
			return new PullRequestPage(comments, true);
		}
		return new PullRequestPage(comments, false);
	}

	/**
	 * Returns all inline comments on a pull request.
	 * @param pullRequest the pull request from which to fetch inline comments
	 */
	public List getInlineComments(@NotNull ChangeInfo pullRequest, @NotNull GitObjectId destinationCommit) {
		List result = new ArrayList();

		// One request returns the diffs of every file in the pull request together with their
		// comments.
		JSONArray diffs = ApiRequest.getRequired(
				(JSONObject) getProjectResource("pull-requests/" + pullRequest.getNumber() + "/diff?srcPath&withComments", JSONObject.class),
				"diffs", JSONArray.class);

		for (Iterator iterator = diffs.iterator(); iterator.hasNext(); ) {
			JSONObject diff = (JSONObject) iterator.next();

			JSONObject destination = ApiRequest.getRequired(diff, "destination", JSONObject.class);
			String parentPath = ApiRequest.getRequired(destination, "parent", String.class);
			String name = ApiRequest.getRequired(destination, "name", String.class);
			RepoPath destinationPath = RepoPath.parse(parentPath + "/" + name);

			JSONArray hunks = ApiRequest.getRequired(diff, "hunks", JSONArray.class);

			// A new map is built for each file diff, mapping comment id to destination line
			// number. If an id appears on several lines, the last one wins.
			Map positionMap = new HashMap();

			for (Iterator h = hunks.iterator(); h.hasNext(); ) {
				JSONObject hunk = (JSONObject) h.next();

				for (Iterator s = ApiRequest.getRequired(hunk, "segments", JSONArray.class).iterator(); s.hasNext(); ) {
					JSONObject segment = (JSONObject) s.next();

					for (Iterator l = ApiRequest.getRequired(segment, "lines", JSONArray.class).iterator(); l.hasNext(); ) {
						JSONObject line = (JSONObject) l.next();

						// Comments are placed by destination line number, meaning their position
						// in the new file.
						int lineNumber = (int) (long) ApiRequest.getRequired(line, "destination", Long.class);

						JSONArray commentIds = ApiRequest.getOptional(line, "commentIds", JSONArray.class);
						if (commentIds != null) {
							for (Iterator i = commentIds.iterator(); i.hasNext(); ) {
								Long commentId = (Long) i.next();
								positionMap.put(commentId, lineNumber);
							}
						}
					}
				}
			}

			// A diff without "lineComments" adds nothing, although its line map was still built.
			JSONArray comments = ApiRequest.getOptional(diff, "lineComments", JSONArray.class);
			if (comments == null)
				continue;

			for (Iterator iterator1 = comments.iterator(); iterator1.hasNext(); ) {
				JSONObject comment = (JSONObject) iterator1.next();

				long id = ApiRequest.getRequired(comment, "id", Long.class);
				// The map keys are Long values taken from JSON, so the boxed long id finds them. A
				// missing entry means that comment is skipped.
				Integer lineNumberValue = (Integer) positionMap.get(id);
				if (lineNumberValue == null) {
					log.debug("Skipping comment '" + id + "' -- no position mapping.");
					continue;
				}

				final int lineNumber = (int) lineNumberValue;

				// Each top-level comment starts with a null parent. parseComments then walks its
				// replies and passes them to the same factory with the same line and path.
				parseComments(
						comment, pullRequest,
						new DiffCommentFactory(this, destinationCommit, lineNumber, destinationPath, pullRequest, result), null);
			}
		}

		return result;
	}

	@Nullable
	private ChangeInfo parsePullRequest(JSONObject json) throws IOException {
		long id = ApiRequest.getRequired(json, "id", Long.class);
		long version = ApiRequest.getRequired(json, "version", Long.class);

		JSONObject fromRef = ApiRequest.getRequired(json, "fromRef", JSONObject.class);
		JSONObject sourceRepositoryJSON = ApiRequest.getRequired(fromRef, "repository", JSONObject.class);
		BitbucketRepoId origin = parseRepository(sourceRepositoryJSON);
		BranchRef2 sourceRef = new BranchRef2(ApiRequest.getRequired(fromRef, "id", String.class));
		// Clone URLs are optional here. A missing one gives null, which later leaves the source
		// head clone ref null as well.
		CloneUrl sourceCloneUrl = parseCloneUrl(sourceRepositoryJSON, this.client.getCloneProtocol(), "pull request " + id, false);
		// latestChangeset is preferred. Only when it is absent does latestCommit become required,
		// and a missing latestCommit throws. The target ref follows the same rule.
		String sourceHash = ApiRequest.getOptional(fromRef, "latestChangeset", String.class);
		if (sourceHash == null)
			sourceHash = ApiRequest.getRequired(fromRef, "latestCommit", String.class);
		GitObjectId head = ObjectIds.parseObjectId(sourceHash);

		// createdDate is read as epoch milliseconds.
		Date createdDate = new Date(ApiRequest.getRequired(json, "createdDate", Long.class).longValue());

		JSONObject toRef = ApiRequest.getRequired(json, "toRef", JSONObject.class);
		JSONObject targetRepositoryJSON = ApiRequest.getRequired(toRef, "repository", JSONObject.class);
		BitbucketRepoId target = parseRepository(targetRepositoryJSON);
		BranchRef2 targetRef = new BranchRef2(ApiRequest.getRequired(toRef, "id", String.class));
		String targetHash = ApiRequest.getOptional(toRef, "latestChangeset", String.class);
		if (targetHash == null)
			targetHash = ApiRequest.getRequired(toRef, "latestCommit", String.class);
		GitObjectId base = ObjectIds.parseObjectId(targetHash);
		CloneUrl targetCloneUrl = parseCloneUrl(targetRepositoryJSON, this.client.getCloneProtocol(), "pull request " + id, false);

		String title = ApiRequest.getRequired(json, "title", String.class);
		String description = ApiRequest.getOptional(json, "description", String.class);
		String author = ApiRequest.getRequired(json, "author/user/slug", String.class);

		// Parsing stops with ApiException when a listed pull request targets a repository other
		// than this service's one.
		if (!target.equals(this.repo))
			throw new ApiException(target + " " + this.repo);

		// The source endpoint gets a clone ref only when a source clone URL exists, while the
		// target endpoint always uses its own ref.
		BranchRef2 headCloneRef = sourceCloneUrl != null ? sourceRef : null;

		PullRequestEndpoint sourceEndPoint = new PullRequestEndpoint(origin, sourceCloneUrl, sourceRef, headCloneRef, new CommitEndpoint(head));
		PullRequestEndpoint targetEndPoint = new PullRequestEndpoint(target, targetCloneUrl, targetRef, targetRef, new CommitEndpoint(base));

		return new ChangeInfo(
				id, version, targetEndPoint, sourceEndPoint,
				createdDate, author, title, description);
	}

	private Object getProjectResource(@NotNull String name, @Nullable Class cls) {
		// The name is resolved against the repository path, for example "pull-requests/5/comments"
		// under that path, and then "projects/" is added in front. The other helpers below build
		// their URLs the same way.
		String repo = RepoPath.resolve(this.repo.getPath(), name).getPath();
		return this.client.getResource("projects/" + repo, cls);
	}

	private Object postProjectResource(@NotNull String name, @NotNull Class cls, @NotNull JSONObject entity) throws IOException {
		String repo = RepoPath.resolve(this.repo.getPath(), name).getPath();
		return this.client.postResource("projects/" + repo, cls, entity);
	}

	private Object putProjectResource(@NotNull String name, @NotNull Class cls, @NotNull JSONObject entity) {
		String repo = RepoPath.resolve(this.repo.getPath(), name).getPath();
		return this.client.putResource("projects/" + repo, cls, entity);
	}

	private void deleteProjectResource(@NotNull String name) {
		String repo = RepoPath.resolve(this.repo.getPath(), name).getPath();
		this.client.deleteResource("projects/" + repo);
	}

	private void streamProjectResource(@NotNull String name, @NotNull PageHandler handler) throws PageLimitException {
		String repo = RepoPath.resolve(this.repo.getPath(), name).getPath();
		this.client.streamResource("projects/" + repo, handler);
	}

	/**
	 * Builds one comment through the factory and then recurses into its "comments" array, with the
	 * new object as parent, so the whole reply tree is created depth-first. Every comment is tied
	 * to the pull request's head commit, and its date comes from "updatedDate".
	 */
	private void parseComments(
			@NotNull JSONObject comment, @NotNull ChangeInfo pullRequest, @NotNull HasChangeInfo.Factory commentAction, @Nullable HasChangeInfo parent) {
		long id = ApiRequest.getRequired(comment, "id", Long.class);
		long version = ApiRequest.getRequired(comment, "version", Long.class);
		String content = ApiRequest.getRequired(comment, "text", String.class);
		Date createdDate = new Date(ApiRequest.getRequired(comment, "updatedDate", Long.class));
		String author = ApiRequest.getRequired(comment, "author/slug", String.class);

		HasChangeInfo result = commentAction.create(this.repo, id, version, pullRequest.getHeadRef().getCommit().getObjectId(), createdDate, author, content, parent);

		JSONArray comments = ApiRequest.getOptional(comment, "comments", JSONArray.class);
		if (comments == null)
			return;

		for (Iterator i = comments.iterator(); i.hasNext(); ) {
			JSONObject innerComment = (JSONObject) i.next();
			parseComments(innerComment, pullRequest, commentAction, result);
		}
	}

	@Nullable
	private static CloneUrl parseCloneUrl(JSONObject json, @NotNull CloneProtocol cloneProtocol, @NotNull String repository, boolean required) throws IOException {
		CloneUrl url = null;
		if (cloneProtocol == CloneProtocol.HTTP) {
			String cloneUrl = ApiRequest.getOptional(json, "cloneUrl", String.class);
			if (cloneUrl != null)
				url = CloneUrl.parse(cloneUrl);
		}
		if (url == null) {
			JSONArray cloneUrls = ApiRequest.getOptional(json, "links/clone", JSONArray.class);
			if (cloneUrls == null) {
				if (!required)
					return null;
				throw new IOException("BitBucket metadata does not contain any clone URLs for " + repository);
			}
			loop:
			for (Iterator i = cloneUrls.iterator(); i.hasNext(); ) {
				JSONObject cloneInfo = (JSONObject) i.next();
				String name = ApiRequest.getRequired(cloneInfo, "name", String.class);
				String href = ApiRequest.getRequired(cloneInfo, "href", String.class);

				switch (cloneProtocol) {
					case HTTP:
						if (!"http".equals(name) && !"https".equals(name))
							continue;
						url = CloneUrl.parse(href);
						break loop;
					case SSH:
						if (!"ssh".equals(name))
							continue;
						url = CloneUrl.parse(href);
						break loop;
				}
			}
		}
		if (url == null) {
			if (!required)
				return null;
			throw new IOException("BitBucket metadata does not contain a clone URL for the " + cloneProtocol
					+ "-protocol for " + repository);
		}

		return url;
	}

	@NotNull
	private static BitbucketRepoId parseRepository(JSONObject object) {
		// A repository is identified by its slug together with the key of its project.
		String name = ApiRequest.getRequired(object, "slug", String.class);
		String project = ApiRequest.getRequired(ApiRequest.getRequired(object, "project", JSONObject.class), "key", String.class);
		return new BitbucketRepoId(project, name);
	}

	/**
	 * Package-level bridges to the private parsers, used by the page handlers such as
	 * PullRequestPageCollector.
	 */
	static ChangeInfo accessParsePullRequest(BitbucketPullRequestService service, JSONObject json) throws IOException {
		return service.parsePullRequest(json);
	}

	static void accessParseComments(BitbucketPullRequestService service, JSONObject comment, ChangeInfo pullRequest,
			HasChangeInfo.Factory commentAction, HasChangeInfo parent) {
		service.parseComments(comment, pullRequest, commentAction, parent);
	}
}
