/*
 * Wraps the Bitbucket REST API for one repository: it builds clone specs from repository JSON,
 * creates, updates, declines and merges pull requests, posts, edits and deletes their comments,
 * and reads pull requests and comment threads page by page. Every request goes through private
 * helpers that resolve a relative path against the bound repository, prefix "repositories/" and
 * hand it to the shared client. forRepository makes a sibling instance for another repository that
 * shares the client and settings, so pull request calls are sent to the destination repository.
 * getComments downloads all comments first, then places inline comments on new-side diff lines,
 * and then attaches replies in repeated passes. Checked exceptions are rethrown unchecked through
 * sneakyThrow.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BitbucketPullRequestApi implements PullRequestCommentParser {
  /**
   * The pattern has no fraction field and XXX expects an offset such as +00:00, so parseDate
   * strips fractional seconds before parsing.
   */
  private static final DateFormat ISO_DATE_FORMAT =
      new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", java.util.Locale.ROOT);
  private static final NamedLogger logger = LoggerFactory.getLogger("norterex.bitbucket");

  /**
   * Repository that every relative request path is resolved against; parsePullRequest also
   * requires pull requests to target it.
   */
  private final RepoRef repository;
  private final BitbucketRestClient client;
  /**
   * Passed on unchanged by forRepository; parseRepoInfo reads it to choose between an OAuth URL
   * and one that carries the account name.
   */
  private final BitbucketSettings credentials;

  /**
   * Version 1 JSON gives owner and slug directly, while any other version reads owner/username and
   * derives the slug from the name. The scm field then picks the URL form, and SSH or HTTPS picks
   * the scheme.
   */
  public static RemoteSpec parseRepoInfo(JSONObject repoInfo, @NotNull CloneProtocol cloneProtocol, @NotNull BitbucketSettings settings, int apiVersion) {
    try {
      String cloneUrl;

      String owner;
      String slug;
      if (apiVersion == 1) {
        owner = ApiRequest.required(repoInfo, "owner", String.class);
        slug = ApiRequest.required(repoInfo, "slug", String.class);
      } else {
        owner = ApiRequest.required(repoInfo, "owner/username", String.class);
        String name = ApiRequest.required(repoInfo, "name", String.class);
        // The slug is derived rather than read, e.g. name "My Repo" gives slug "My-Repo".
        slug = name.replace(' ', '-');
      }

      String scm = ApiRequest.required(repoInfo, "scm", String.class);
      if (Objects.equals(scm, "hg")) {
        if (cloneProtocol == CloneProtocol.SSH) {
          cloneUrl = "ssh://hg@bitbucket.org/" + owner + "/" + slug;
        } else {
          // URL without user name for OAuth access, else with the account name
          if (settings.isUseOAuthRepositoryAuthentication()) {
            cloneUrl = "https://bitbucket.org/" + owner + "/" + slug;
          } else {
            cloneUrl = "https://" + settings.getAccount() + "@bitbucket.org/" + owner + "/" + slug;
          }
        }
      } else if (Objects.equals(scm, "git")) {
        if (cloneProtocol == CloneProtocol.SSH) {
          cloneUrl = "git@bitbucket.org:" + owner + "/" + slug;
        } else {
          // URL without user name for OAuth access, else with the account name
          if (settings.isUseOAuthRepositoryAuthentication()) {
            cloneUrl = "https://bitbucket.org/" + owner + "/" + slug;
          } else {
            cloneUrl = "https://" + settings.getAccount() + "@bitbucket.org/" + owner + "/" + slug;
          }
        }
      } else {
        // Only "hg" and "git" are accepted; the IOException leaves through sneakyThrow, so callers
        // see it undeclared.
        throw new IOException("Unsupported scm type for:\n" + repoInfo.toJSONString());
      }

      RepoRef repository = parseRepository(repoInfo, apiVersion);
      JSONObject rawParent = ApiRequest.optional(repoInfo, "parent", JSONObject.class);
      // The parent is optional and is parsed with the same API version as the repository.
      RepoRef parent = rawParent != null ? parseRepository(rawParent, apiVersion) : null;
      return new RemoteSpec(repository, owner, CloneUrl.parse(cloneUrl), parent);
    } catch (Throwable $ex) {
      throw sneakyThrow($ex);
    }
  }

  public BitbucketPullRequestApi(@NotNull RepoRef repository, @NotNull BitbucketRestClient client, @NotNull BitbucketSettings credentials) {
    this.repository = repository;
    this.client = client;
    this.credentials = credentials;
  }

  @NotNull
  public RepoRef getRepository() {
    return this.repository;
  }

  /**
   * Edits a comment by PUT to comments/{id} with API version 1, sent to the destination repository
   * of the comment's pull request. Comments that are not pull request comments are rejected with
   * ApiException.
   */
  public void postComment(@NotNull Comment comment, @NotNull String content) {
    JSONObject object = new JSONObject();
    object.put("content", content);
    if (comment instanceof PullRequestComment) {
      PullRequest pullRequest = ((PullRequestComment)comment).getPullRequest();
      forRepository(pullRequest.getDestination().getRepoRef()).putToRepository("pullrequests/" + pullRequest.getId() + "/comments/" + comment.getId(), JSONObject.class, object, 1);
    } else {
      throw new ApiException();
    }
  }

  /**
   * Deletes through the destination repository with API version 1; any other comment type raises
   * ApiException.
   */
  public void deleteComment(@NotNull Comment comment) {
    if (comment instanceof PullRequestComment) {
      PullRequest pullRequest = ((PullRequestComment)comment).getPullRequest();
      forRepository(pullRequest.getDestination().getRepoRef()).deleteFromRepository("pullrequests/" + pullRequest.getId() + "/comments/" + comment.getId(), 1);
    } else {
      throw new ApiException();
    }
  }

  /**
   * Without both path and line the comment is posted as a general one. Otherwise the line is
   * shifted by one and looked up in the pull request diff, e.g. 9 is matched as 10. The
   * one-element array lets LineFlagListener write the found position; if it stays -1 a
   * PositionException is raised.
   */
  public void createInlineComment(@NotNull String content, @Nullable RepoPath path, @Nullable Integer line, @NotNull PullRequest pullRequest) {
    try {
      BitbucketPullRequestApi api = this.forRepository(pullRequest.getDestination().getRepoRef());
      int[] translatedLine = new int[]{-1};
      if (path != null && line != null) {
        line = line + 1;

        // find the line's position within the pull request diff
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The diff is fetched from the v2 API under the destination repository, so positions match
        // what the comment endpoint expects.
        client.download(client.getApiV2Url() + "repositories/" + RepoPath.resolve(api.repository.getPath(), "pullrequests/" + pullRequest.getId() + "/diff").getPath(), output);
        (new PatchParser(new LineFlagListener(this, line, translatedLine))).parse(new ByteArrayInputStream(output.toByteArray()));
        if (translatedLine[0] == -1) {
          throw new PositionException("Can't create comment at specified position.", "The pull request patch does span this line -- are you trying to comment on an unmodified line?");
        }
      }

      JSONObject request = new JSONObject();
      request.put("content", content);
      // filename and line_to are only sent when the diff lookup succeeded, which makes the comment
      // inline.
      if (path != null && translatedLine[0] != -1) {
        request.put("filename", path.getPath());
        request.put("line_to", translatedLine[0]);
      }

      api.postToRepository("pullrequests/" + pullRequest.getId() + "/comments", JSONObject.class, request, 1);
    } catch (Throwable $ex) {
      throw sneakyThrow($ex);
    }
  }

  /**
   * A reply is posted as a new comment whose parent_id names the comment it answers, with API
   * version 1.
   */
  public void replyToComment(@NotNull Comment comment, @NotNull String content) {
    JSONObject request = new JSONObject();
    request.put("content", content);
    request.put("parent_id", comment.getId());
    JSONObject parent = new JSONObject();
    parent.put("id", comment.getId());
    if (comment instanceof PullRequestComment) {
      PullRequest pullRequest = ((PullRequestComment)comment).getPullRequest();
      forRepository(pullRequest.getDestination().getRepoRef()).postToRepository("pullrequests/" + pullRequest.getId() + "/comments", JSONObject.class, request, 1);
    } else {
      throw new ApiException();
    }
  }

  /**
   * Cheap, because an instance holds only the repository, the client and the settings.
   */
  public BitbucketPullRequestApi forRepository(@NotNull RepoRef repo) {
    return new BitbucketPullRequestApi(repo, client, credentials);
  }

  @NotNull
  public RemoteSpec getRepositoryInfo() {
    // The empty path addresses the repository resource itself, and its JSON is parsed in version 2
    // form.
    JSONObject object = (JSONObject)this.getFromRepository("", JSONObject.class, 2);
    return parseRepoInfo(object, client.getSettings(), credentials, 2);
  }

  /**
   * CommentPageCollector fills the list as pages arrive. A PageLimitException stops paging and the
   * partial list is returned with its flag set to true; a complete run gives false.
   */
  public PullRequestPage listPullRequests(int commentPageLimit, @Nullable CommentsListener commentsListener) {
    List<PullRequest> pullRequests = new ArrayList<>();
    try {
      this.sendToRepository("pullrequests", new CommentPageCollector(this, commentPageLimit, pullRequests, commentsListener));
      return new PullRequestPage(pullRequests, false);
    } catch (PageLimitException e) {
      return new PullRequestPage(pullRequests, true);
    }
  }

  /**
   * The source branch belongs to this instance's repository, and the request is posted to the
   * target repository. reviewerNames must not be null; the reviewers field is omitted when the
   * list is empty.
   */
  public void createPullRequest(@NotNull RepoRef targetRepo, @NotNull Branch targetBranch, @NotNull Branch sourceBranch, @NotNull String title, @Nullable String description, List reviewerNames) {
    JSONObject source = new JSONObject();
    source.put("branch", ApiRequest.keyValue("name", sourceBranch.getShortName()));
    source.put("repository", ApiRequest.keyValue("full_name", this.repository.getPath().getPath()));
    JSONObject target = new JSONObject();
    target.put("branch", ApiRequest.keyValue("name", targetBranch.getShortName()));
    target.put("repository", ApiRequest.keyValue("full_name", targetRepo.getPath().getPath()));
    JSONObject params = new JSONObject();
    params.put("title", title);
    if (description != null) {
      params.put("description", description);
    }

    params.put("source", source);
    params.put("destination", target);

    if (reviewerNames.size() > 0) {
      JSONArray reviewers = new JSONArray();
      for(String reviewerName : (List<String>)reviewerNames) {
        JSONObject user = new JSONObject();
        user.put("username", reviewerName);
        reviewers.add(user);
      }
      params.put("reviewers", reviewers);
    }

    this.forRepository(targetRepo).postToRepository("pullrequests/", JSONObject.class, params, 2);
  }

  // changes title, description and reviewers (user names) of the pull request
  public void updatePullRequest(@NotNull PullRequest pullRequest, @NotNull String title, @NotNull String description, @NotNull List reviewerNames) {
    // Reviewers are always sent, so an empty list sends an empty array. The PUT uses API version 2
    // on the destination repository.
    JSONObject params = new JSONObject();
    params.put("title", title);
    params.put("description", description);
    JSONArray reviewers = new JSONArray();
    for (String reviewerName : (List<String>) reviewerNames) {
      reviewers.add(ApiRequest.keyValue("username", reviewerName));
    }
    params.put("reviewers", reviewers);
    this.forRepository(pullRequest.getDestination().getRepoRef()).putToRepository("pullrequests/" + pullRequest.getId(), JSONObject.class, params, 2);
  }

  public void declinePullRequest(@NotNull PullRequest pullRequest, @Nullable String message) {
    // Without a message an empty object is posted.
    JSONObject object = new JSONObject();
    if (message != null) {
      object.put("message", message);
    }

    this.forRepository(pullRequest.getDestination().getRepoRef()).postToRepository("pullrequests/" + pullRequest.getId() + "/decline", JSONObject.class, object, 2);
  }

  public void mergePullRequest(@NotNull PullRequest pullRequest, @NotNull String message) {
    JSONObject object = new JSONObject();
    object.put("message", message);
    this.forRepository(pullRequest.getDestination().getRepoRef()).postToRepository("pullrequests/" + pullRequest.getId() + "/merge", JSONObject.class, object, 2);
  }

  /**
   * Returns top-level and inline comments sorted by id. The last flag is true when paging stopped
   * at the page limit, so the thread may be incomplete.
   */
  public CommentsResult getComments(@NotNull PullRequest pullRequest, @NotNull GitObjectId commitId, int apiVersion) throws IOException {
      final List<CommentImpl> comments = new ArrayList<>();
      final List<InlineCommentImpl> inlineComments = new ArrayList<>();
      // Maps each processed comment's id to its object so replies can find their parent;
      // processComment fills it.
      final Map<Long, Comment> commentMap = new HashMap<>();
      // Ids of every comment seen while paging. They tell a parent that never appeared apart from
      // one that has not been processed yet.
      final Set<Long> seenCommentIds = new HashSet<>();

      // phase 1: Download & preprocess
      final MultiMap<String, JSONObject> toBeProcessed = MultiMap.createLinked();
      // Replies are held back here until their parent has been turned into a comment.
      Set<JSONObject> remainingChildren = new HashSet<>();
      boolean fetchedAllComments;
      try {
        // The handler shares all these collections and fills them while paging.
        sendToRepository("pullrequests/" + pullRequest.getId() + "/comments", new CommentPageHandler(this, apiVersion, seenCommentIds, remainingChildren, pullRequest, commitId, comments, commentMap, toBeProcessed));
        fetchedAllComments = true;
      } catch (PageLimitException e) {
        // A partial download is still processed; only the result flag records it.
        fetchedAllComments = false;
      }

      for (String diffPath : toBeProcessed.keySet()) {
        List<JSONObject> fileComments = new ArrayList<>();
        MultiMap<Integer, JSONObject> oldLines = MultiMap.create();
        final MultiMap<Integer, JSONObject> newLines = MultiMap.create();

        //sort into buckets according to position
        for (JSONObject object : toBeProcessed.get(diffPath)) {
          JSONObject inline = ApiRequest.required(object, "inline", JSONObject.class);
          Long from = ApiRequest.optional(inline, "from", Long.class);
          Long to = ApiRequest.optional(inline, "to", Long.class);

          //file wide or line wide?
          if (to != null) {
            newLines.put(to.intValue(), object);
          } else if (from != null) {
            oldLines.put(from.intValue(), object);
          } else {
            fileComments.add(object);
          }
        }

        // map "from" comment lines to new lines by the diff
        if (oldLines.size() > 0) {
          //load diff
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          client.download(diffPath, buffer);
          (new PatchParser((lineType, index, oldLine, newLine, text) -> {
            // Moves comments on the reported old line to its new line, e.g. a comment with from=12
            // on a diff line mapped old 12 to new 15 ends up in bucket 15.
            newLines.putAll(newLine, oldLines.get(oldLine));
            oldLines.remove(oldLine);
          })).parse(new ByteArrayInputStream(buffer.toByteArray()));
        }

        // Comments whose old line never appeared in the diff are only logged, sorted by line, and
        // are not turned into comments.
        if (oldLines.size() > 0) {
          logger.warn("Some comments could not be mapped by the diff of " + diffPath + ":");

          for (Integer diffLine : ListUtil.sortedCopy(oldLines.keySet())) {
            logger.warn("  " + diffLine + ": " + oldLines.get(diffLine));
          }
        }

        for (JSONObject fileComment : fileComments) {
          RepoPath file = RepoPath.parse(ApiRequest.required(fileComment, "inline/path", String.class));
          this.processComment(fileComment, pullRequest, new CommentFactory() {
            @NotNull
            public Comment processComment(@NotNull RepoRef repo, long id, @NotNull PullRequest pullRequest, Date date, String user, String text, @Nullable Comment parent) {
              // File-wide comments become plain comments with the path prefixed, e.g. "src/A.java:
              // text".
              CommentImpl comment = new CommentImpl(repo, id, commitId, date, user, file.getPath() + ": " + text, pullRequest, null);
              comments.add(comment);
              return comment;
            }
          }, null, commentMap);
        }

        // line comments by their new line
        for (final Integer diffLine : newLines.keySet()) {
          for (JSONObject patchLine : newLines.get(diffLine)) {
            RepoPath file = RepoPath.parse(ApiRequest.required(patchLine, "inline/path", String.class));
            this.processComment(patchLine, pullRequest, new CommentFactory() {
              @NotNull
              public Comment processComment(@NotNull RepoRef repo, long id, @NotNull PullRequest pullRequest, Date date, String user, String text, @Nullable Comment parent) {
                // The bucket key, already mapped to the new side, becomes the comment's line.
                InlineCommentImpl inlineComment = new InlineCommentImpl(repo, id, commitId, date, user, diffLine, file, text, pullRequest, null);
                inlineComments.add(inlineComment);
                return inlineComment;
              }
            }, null, commentMap);
          }
        }
      }

      // attach replies once their parent comment has been processed
      while(remainingChildren.size() > 0) {
        boolean changed = false;
        Iterator<JSONObject> iterator = remainingChildren.iterator();

        while(iterator.hasNext()) {
          JSONObject object = iterator.next();
          long id = ApiRequest.required(object, "id", Long.class);
          Boolean deleted = ApiRequest.optional(object, "deleted", Boolean.class);
          // Deleted replies are dropped; removing them still counts as progress.
          if (deleted != null && deleted) {
            iterator.remove();
            changed = true;
          } else {
            long parentId = ApiRequest.required(object, "parent/id", Long.class);
            Comment parent = commentMap.get(parentId);
            // A parent id that was never seen is only logged; the reply is then processed with a
            // null parent, which makes it top-level.
            if (!seenCommentIds.contains(parentId)) {
              logger.warn("Unknown parent comment " + parentId + " for comment " + id);
            } else if (parent == null) {
              // The parent was seen but has not been processed yet, so the reply waits for a later
              // pass.
              continue;
            }

            iterator.remove();
            changed = true;
            this.processComment(object, pullRequest, new CommentFactory() {
              @NotNull
              public Comment processComment(@NotNull RepoRef repo, long id, @NotNull PullRequest pullRequest, Date date, String user, String text, @Nullable Comment parentComment) {
                // A reply to an inline comment inherits its file and line and is listed with the
                // inline comments.
                if (parentComment instanceof InlineCommentImpl) {
                  RepoPath file = ((InlineCommentInfo)parentComment).getFile();
                  int line = ((LineCommentInfo)parentComment).getLine();
                  InlineCommentImpl comment = new InlineCommentImpl(repo, id, commitId, date, user, line, file, text, pullRequest, parentComment);
                  inlineComments.add(comment);
                  return comment;
                }

                CommentImpl comment = new CommentImpl(repo, id, commitId, date, user, text, pullRequest, parentComment);
                comments.add(comment);
                return comment;
              }
            }, parent, commentMap);
          }
        }

        // A pass without progress means the remaining parents were seen but never entered the map,
        // for example because processComment skipped them. The replies are turned into top-level
        // comments, and the loop ends because no further pass could change anything.
        if (!changed) {
          for (JSONObject object : remainingChildren) {
            long id = ApiRequest.required(object, "id", Long.class);
            long parentId = ApiRequest.required(object, "parent/id", Long.class);
            logger.warn("Could not find parent comment #" + parentId + " for comment #" + id + "; declaring it as top-level comment now (\"" + StringUtil.abbreviate(ApiRequest.required(object, "content/raw", String.class), 32, "...") + "\")");
            this.processComment(object, pullRequest, new CommentFactory() {
              @NotNull
              public Comment processComment(@NotNull RepoRef repo, long id, @NotNull PullRequest pullRequest, Date date, String user, String text, @Nullable Comment parent) {
                CommentImpl comment = new CommentImpl(repo, id, commitId, date, user, text, pullRequest, parent);
                comments.add(comment);
                return comment;
              }
            }, null, commentMap);
          }
          break;
        }
      }

      // Both lists are ordered by comment id through CommentComparator.
      Comparator cmp = new Comparator<PullRequestComment>() {
        public int compare(PullRequestComment c1, PullRequestComment c2) {
          return CommentComparator.compare(c1.getId(), c2.getId());
        }
      };
      Collections.sort(comments, cmp);
      Collections.sort(inlineComments, cmp);
      return new CommentsResult(comments, inlineComments, !fetchedAllComments);
  }

  @NotNull
  public GitObjectId resolveCommit(@NotNull CommitIdSource source) {
    if (source instanceof CommitLoader) {  // asked of its own repository (a fork's commit is unknown to the upstream)
      return ((CommitLoader)source).loadCommit();
    } else if (source instanceof ApiLoader) {
      String id = ((ApiLoader)source).getRef();
      JSONObject object = (JSONObject)this.getFromRepository("commit/" + id, JSONObject.class, 2);
      return ObjectIds.parseObjectId(ApiRequest.optional(object, "hash", String.class));
    } else if (source instanceof CommitEndpoint) {
      return ((CommitEndpoint)source).getCommitId();
    } else {
      throw new ApiException();
    }
  }

  /**
   * Deleted comments are skipped silently and comments without an author are skipped with a
   * warning. Every other comment is built by the factory with updated_on as its date, and its id
   * is registered so later replies can find it as a parent.
   */
  public final void processComment(@NotNull JSONObject object, @NotNull PullRequest pullRequest, @NotNull CommentFactory factory, @Nullable Comment parent, @NotNull Map<Long, Comment> comments) throws IOException {
      Boolean deleted = ApiRequest.optional(object, "deleted", Boolean.class);
      if (deleted == null || !deleted) {
        long cid = ApiRequest.required(object, "id", Long.class);
        Date date = parseDate(ApiRequest.required(object, "updated_on", String.class));
        String user = ApiRequest.optional(object, "user/username", String.class);
        if (user == null) {
          logger.warn("Ignoring comment #" + cid + " due of invalid author.");
        } else {
          String text = ApiRequest.required(object, "content/raw", String.class);
          Comment child = factory.processComment(repository, cid, pullRequest, date, user, text, parent);
          comments.put(cid, child);
        }
      }
  }

  @Nullable
  PullRequest parsePullRequest(JSONObject object) throws IOException {
      long id = ApiRequest.required(object, "id", Long.class);
      JSONObject source = ApiRequest.required(object, "source", JSONObject.class);
      RepoRef sourceRepo = parseRepository(ApiRequest.required(source, "repository", JSONObject.class), 2);
      Branch sourceBranch = Branch.of(ApiRequest.required(source, "branch/name", String.class));
      String sha1 = ApiRequest.required(source, "commit/hash", String.class);
      Date createDate = parseDate(ApiRequest.required(object, "created_on", String.class));
      CloneUrl targetCloneUrl = CloneUrl.resolve(client.getHost().getUrl(), sourceRepo.getPath());
      JSONObject target = ApiRequest.required(object, "destination", JSONObject.class);
      RepoRef targetRepo = parseRepository(ApiRequest.required(target, "repository", JSONObject.class), 2);
      Branch targetBranch = Branch.of(ApiRequest.required(target, "branch/name", String.class));
      String targetSha1 = ApiRequest.required(target, "commit/hash", String.class);
      // Despite the names, each endpoint gets the clone URL of its own repository under the
      // client's host: targetCloneUrl is built from sourceRepo and sourceCloneUrl from targetRepo.
      CloneUrl sourceCloneUrl = CloneUrl.resolve(client.getHost().getUrl(), targetRepo.getPath());
      String title = ApiRequest.required(object, "title", String.class);
      String description = ApiRequest.optional(object, "description", String.class);
      String user = ApiRequest.optional(object, "author/username", String.class);
      List<String> reviewers = new ArrayList<>();
      JSONArray reviewerList = ApiRequest.optional(object, "reviewers", JSONArray.class);
      if (reviewerList != null) {
        for (Object reviewer : reviewerList) {
          // Reviewers without a username are left out.
          String name = (String) ((JSONObject) reviewer).get("username");
          if (name != null) {
            reviewers.add(name);
          }
        }
      }
      if (user == null) {
        logger.warn("Ignoring pull request #" + id + " due of invalid author.");
        return null;
      } else if (!targetRepo.equals(this.repository)) {
        throw new ApiException(targetRepo + " " + this.repository);
      } else {
        // CommitLoader holds the hash and the repository, so each commit is asked of the
        // repository it belongs to.
        PullRequestEndpoint source2 = new PullRequestEndpoint(sourceRepo, targetCloneUrl, sourceBranch, sourceBranch, new CommitLoader(sha1, sourceRepo, this));
        PullRequestEndpoint target2 = new PullRequestEndpoint(targetRepo, sourceCloneUrl, targetBranch, targetBranch, new CommitLoader(targetSha1, targetRepo, this));
        if (logger.isDebugEnabled()) {
          logger.debug("Creating pull request #" + id + ": target=" + target2 + ";source=" + source2);
        }

        return new PullRequest(id, target2, source2, createDate, user, title, description, reviewers);
      }
  }

  private Object getFromRepository(@NotNull String path, @Nullable Class returnType, int pageSize) {
    // The relative path is resolved against the repository path, and the result is prefixed with
    // "repositories/" for the client.
    String normalized = RepoPath.resolve(this.repository.getPath(), path).getPath();
    return client.getResource("repositories/" + normalized, returnType, pageSize);
  }

  // lets CommitLoader read a resource of the given repository api
  static Object getResource(@NotNull BitbucketPullRequestApi api, @NotNull String path, @Nullable Class returnType, int pageSize) {
    return api.getFromRepository(path, returnType, pageSize);
  }

  private Object postToRepository(@NotNull String path, @NotNull Class returnType, @NotNull JSONObject object, int apiVersion) {
    String normalized = RepoPath.resolve(this.repository.getPath(), path).getPath();
    return client.postResource("repositories/" + normalized, returnType, object, apiVersion);
  }

  private Object putToRepository(@NotNull String path, @NotNull Class returnType, @NotNull JSONObject object, int apiVersion) {
    String normalized = RepoPath.resolve(this.repository.getPath(), path).getPath();
    return client.putResource("repositories/" + normalized, returnType, object, apiVersion);
  }

  private void deleteFromRepository(@NotNull String path, int apiVersion) {
    String normalized = RepoPath.resolve(this.repository.getPath(), path).getPath();
    client.deleteResource("repositories/" + normalized, apiVersion);
  }

  private void sendToRepository(@NotNull String path, @NotNull PageHandler handler) throws PageLimitException {
    // The path is joined with a plain slash instead of RepoPath.resolve, and paging always uses
    // API version 2.
    client.forEachPage("repositories/" + this.repository.getPath().getPath() + "/" + path, handler, 2);
  }

  @NotNull 
  private static RepoRef parseRepository(JSONObject object, int apiVersion) {
    if (apiVersion == 1) {
      String owner = ApiRequest.required(object, "owner", String.class);
      String name = ApiRequest.required(object, "name", String.class);
      return new RepoRef(owner, name);
    } else {
      RepoPath fullName = RepoPath.parse(ApiRequest.required(object, "full_name", String.class));
      RepoPath parent = Assertions.notNull(fullName.getParent());
      return new RepoRef(parent.getName(), fullName.relativeTo(parent).getName());
    }
  }

  private static Date parseDate(String raw) throws IOException {
    try { // remove fractions of a second
      // The string must contain a '.' before a '+'. Fractions are cut out, e.g.
      // 12:30:45.123456+00:00 becomes 12:30:45+00:00; a string ending in Z or a negative offset
      // raises IOException.
      int period = raw.indexOf(".");
      int plus = raw.indexOf("+");
      if (period < 0 || plus < 0 || plus < period) {
        throw new IOException("Could not parse date '" + raw + "'.");
      }
      raw = raw.substring(0, period) + raw.substring(plus);
      return ISO_DATE_FORMAT.parse(raw);
    } catch (ParseException | NumberFormatException e) {
      throw new IOException("Could not parse date '" + raw + "'.", e);
    }
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to the erased type parameter is unchecked, so the original exception leaves without
    // being wrapped. The method never returns, and callers write throw sneakyThrow(e) so that the
    // compiler sees the branch end.
    throw (T) thrown;
  }
}
