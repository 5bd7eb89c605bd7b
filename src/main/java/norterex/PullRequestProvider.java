/*
 * Supplies pull-request refs and review comments to a commit graph. accept(RootSelection, ...)
 * fetches pull requests and comments through a PullRequestQuery, builds the review tree, the
 * top-level line comments and the reply index, and registers per-commit info with the load target.
 * It then publishes all of it in one block synchronized on this instance and fires the refresh
 * listeners. onChange, filter and collect later read that snapshot to add refs to the graph, build
 * the PullRequestRef list and group refs under the "Pull Requests" category. accept(CommitTree)
 * must be called before setShowResolved, which refreshes those callbacks and fires the change
 * listeners.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.miratra.sc.markdown.LinkResolver;
import norterex.review.CommentNode;
import norterex.review.PullRequestComparator;
import norterex.review.PullRequestQuery;
import norterex.review.PullRequestReview;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestProvider implements RefProcessor, LogVisitor {
   /**
    * A single logger for the whole class; the static builders use it for debug listings and for
    * warnings about unplaced replies.
    */
   private static final NamedLogger log = LoggerFactory.getLogger("norterex.review");
   /**
    * A static category shared by all instances. findCommit maps this provider's group key to it,
    * and onChange files every pull-request ref under it.
    */
   public static final RefCategory2 pullRequestsNode = RefCategory2.create("Pull Requests", "review-prs://", true);
   /**
    * findCommit compares against this field with ==, so only this instance's key object maps to
    * the pull-request category.
    */
   private final RefGroupKey pullRequestsKind = new PullRequestsGroupKey();
   private final PullRequestHost repositoryHost;
   private final ListenerList refreshListeners = new ListenerList();
   private final ListenerList changeListeners = new ListenerList();
   /**
    * Keys added through addHiddenKey. isVisibleFor treats them as visible even when they are
    * absent from commentKeys, and nothing here ever clears them.
    */
   private final Set hiddenKeys = new HashSet();
   private CommitTree callbacks;
   private ProviderInfo projectInfo;
   private PullRequestReviews pullRequestTree;
   /**
    * Holds at most one commit per pull request, the first of its source-then-target keys present
    * in the repository. Each call to accept replaces the whole set.
    */
   private Set commentKeys = new HashSet();
   private Map lineComments;
   private LineCommentIndex commentIndex;
   /**
    * Starts as IDENTITY, but accept overwrites it with the CommentMarkdown it built, or with null
    * when nothing was fetched.
    */
   private LinkResolver markdownOptions = LinkResolver.IDENTITY;
   private boolean showResolved;

   public PullRequestProvider(PullRequestHost repositoryHost) {
      this.repositoryHost = repositoryHost;
   }

   @Override
   public boolean accept(@NotNull RootSelection selection, @NotNull LoadTarget scope, @NotNull ClientSession session, boolean forceRefresh) {
      if (selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (scope == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (session == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (!this.repositoryHost.getState().isAvailable()) {
         return false;
      } else {
         RepoContext2 context = session.getRepoContext();
         PullRequestQuery query = new PullRequestQuery(session);
         // A forced refresh leaves projectInfo null, which skips the fetch entirely. All stored
         // fields are then reset to null or empty, the listeners fire, and the method returns
         // false.
         ProviderInfo projectInfo = forceRefresh ? null : query.getInfo();
         CommentMarkdown markdown = null;
         PullRequestReviews reviews = null;
         Set commitKeys = new HashSet();
         Map lineComments = null;
         LineCommentIndex commentIndex = null;
         if (projectInfo != null) {
            try {
               Tag ownerTag = context.getTag();
               // extractReplies and extractUnmatched remove entries from this collection, so it
               // must be modifiable. Afterwards it holds only entries that were neither replies
               // nor reviews, and wrapComments turns those into comments.
               Collection pullRequestInfos = query.fetch(null, null, null, Collections.emptySet(), null);
               PullRequestComments commentData = PullRequestComments.from(query);
               // Missing comment data is replaced with an empty instance, so the builders below
               // never receive null.
               if (commentData == null) {
                  commentData = PullRequestComments.empty();
               }

               markdown = new CommentMarkdown(commentData);
               Set currentTips = new HashSet();
               Map tips = selection.getTips();

               // Each branch tip becomes a RefTip that pairs the tip's object id with its branch.
               for (BranchRef2 branch : (Set<BranchRef2>)tips.keySet()) {
                  currentTips.add(new RefTip((GitObjectId)tips.get(branch), branch));
               }

               Set<PullRequestInfo> allRequests = new HashSet();
               // Order matters here. Replies are pulled out first, because extractUnmatched needs
               // their keys to decide which of the remaining entries become reviews.
               allRequests.addAll(extractReplies(pullRequestInfos));
               allRequests.addAll(extractUnmatched(pullRequestInfos, allRequests));
               reviews = PullRequestReviews.build(allRequests, ownerTag, currentTips, context);
               Set<ReviewComment> comments = this.wrapComments(pullRequestInfos);
               lineComments = buildLineComments(comments, commentData, ownerTag, markdown);
               commentIndex = buildCommentIndex(comments, commentData, ownerTag, markdown);

               for (PullRequest pullRequest : (Collection<PullRequest>)reviews.getPullRequests(true)) {
                  boolean isFirst = true;

                  // Source keys come first, then target keys. Every key present in the repository
                  // gets a registered PullRequestRefInfo, but only the first one also enters
                  // commitKeys. For example, with source [a, b], target [c] and only b and c
                  // present, commitKeys gains b, and both b and c are registered.
                  for (GitObjectId sha : (List<GitObjectId>)ListUtil.concat(new List[]{pullRequest.getSourceKeys(), pullRequest.getTargetKeys()})) {
                     if (context.has(sha)) {
                        if (isFirst) {
                           isFirst = false;
                           commitKeys.add(sha);
                        }

                        CommitDescriptor commit = context.getRepository(sha);
                        scope.registerPluginInfo(sha, new PullRequestRefInfo(pullRequest, commit), false);
                     }
                  }
               }
            } catch (ApiException3 e) {
               // Any ApiException3 in the block is logged and clears projectInfo. Values assigned
               // before the failure, such as reviews, are still published below, but isEnabled
               // then reports false.
               log.warn(e.getMessage(), e);
               projectInfo = null;
            }
         }

         // All six fields are written under one lock, so the synchronized getters and filter see a
         // single consistent snapshot.
         synchronized (this) {
            this.projectInfo = projectInfo;
            this.pullRequestTree = reviews;
            this.commentKeys = commitKeys;
            this.lineComments = lineComments;
            this.commentIndex = commentIndex;
            this.markdownOptions = markdown;
         }

         // Listeners fire while their list's monitor is held, and the return value comes from the
         // local projectInfo, not from the field.
         synchronized (this.refreshListeners) {
            this.refreshListeners.fire(this);
            return projectInfo != null;
         }
      }
   }

   @Override
   public void onChange(@NotNull RootSelection selection, @NotNull CommitGraph model) {
      if (selection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (model == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // Only refs whose info is a PullRequestRefInfo are considered. A ref is added only for a
         // visible key, and abandoned pull requests are skipped entirely unless showResolved is
         // set. buildPullRequests, by contrast, keeps abandoned ones that are merged or drafts.
         Map commitRefs = selection.getCommitRefs();

         for (GitObjectId key : (Set<GitObjectId>)commitRefs.keySet()) {
            CommitSource ref = (CommitSource)commitRefs.get(key);
            if (ref instanceof PullRequestRefInfo) {
               PullRequest pullRequest = ((PullRequestRefInfo)ref).getPullRequest();
               if (this.isVisibleFor(pullRequest, key)) {
                  if (pullRequest.isAbandoned()) {
                     if (!this.showResolved) {
                        continue;
                     }
                  }

                  model.addRef(PullRequestRefs.of(pullRequest), key, pullRequestsNode, true, null);
               }
            }
         }
      }
   }

   @Override
   @Nullable
   public RefKey findRef(@NotNull BranchRef ref) {
      if (ref == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Only a PullRequestRef maps to a key, built from its pull request; any other ref kind
         // yields null.
         return ref instanceof PullRequestRef ? PullRequestRefs.of(((PullRequestRef)ref).getPullRequest()) : null;
      }
   }

   @Override
   @Nullable
   public RefCategory2 findCommit(@NotNull RefGroupKey key) {
      if (key == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         return key == this.pullRequestsKind ? pullRequestsNode : null;
      }
   }

   @Override
   public void accept(@NotNull CommitTree callbacks) {
      if (callbacks == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // setShowResolved calls refresh on this value, so this method must have been called
         // before it.
         this.callbacks = callbacks;
      }
   }

   @Override
   @NotNull
   public List filter(@NotNull List incoming, @NotNull Set commitIds, @NotNull ClientSession session) {
      if (incoming == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (commitIds == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (session == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else if (!this.isEnabled()) {
         // While the provider is disabled, filter returns an empty list and ignores the incoming
         // refs.
         List empty = Collections.emptyList();
         if (empty == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return empty;
         }
      } else {
         List result;
         // The build runs under this instance's lock because it reads pullRequestTree,
         // markdownOptions and showResolved.
         synchronized (this) {
            result = buildPullRequests(this.pullRequestTree, commitIds, this.markdownOptions, this.showResolved);
         }

         if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return result;
         }
      }
   }

   @Override
   public void collect(@NotNull List incoming, @NotNull RefGroupCollector filter) {
      if (incoming == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (filter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (!this.isEnabled()) {
         return;
      }

      // Only PullRequestRef entries are grouped, all under the one pull-request group key; other
      // refs are left alone.
      for (BranchRef ref : (List<BranchRef>)incoming) {
         if (ref instanceof PullRequestRef) {
            filter.add(this.pullRequestsKind, ref);
         }
      }
   }

   public static boolean hasParticipant(String thread, @Nullable Tag ownerTag, @Nullable PullRequestComments commentData) {
      // A thread counts as having the viewer when any entry matches the owner's name or email;
      // either one is enough. isAuthoredBy, by contrast, requires both. A null owner or null data
      // gives false.
      if (ownerTag != null && commentData != null) {
         for (CommentEntry entry : (List<CommentEntry>)commentData.getEntries(thread)) {
            if (Objects.equals(entry.getName(), ownerTag.getName()) || Objects.equals(entry.getEmail(), ownerTag.getEmail())) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   public static List buildPullRequests(
      PullRequestReviews pullRequestTree, Set branches, LinkResolver options, boolean showResolved
   ) {
      // With no tree, for example before the first successful accept, the result is an empty list.
      if (pullRequestTree == null) {
         return Collections.emptyList();
      } else {
         Map activeReferences = new HashMap();

         // Existing refs are indexed by pull-request id so they can be updated in place rather
         // than replaced. When two refs share an id, the later one in iteration order wins.
         for (BranchRef branchRef : (Set<BranchRef>)branches) {
            if (branchRef instanceof PullRequestRef && ((PullRequestRef)branchRef).getPullRequest() != null) {
               PullRequestRef pullRequestRef = (PullRequestRef)branchRef;
               activeReferences.put(pullRequestRef.getPullRequest().getId(), pullRequestRef);
            }
         }

         // The collection is copied first, so the removals below never modify the tree's own
         // collection.
         Collection<PullRequest> allPullRequests = new ArrayList(pullRequestTree.getPullRequests(true));
         Iterator<PullRequest> iter = allPullRequests.iterator();

         while (iter.hasNext()) {
            PullRequest pullRequest = iter.next();
            if (!showResolved) {
               // When resolved requests are hidden, only those that are abandoned and neither
               // merged nor draft are dropped. An abandoned but merged request stays in the list.
               if (pullRequest.isAbandoned() && !pullRequest.isMerged() && !pullRequest.isDraft()) {
                  iter.remove();
               }
            }
         }

         List<PullRequest> orderedPullRequests = ListUtil.sorted(allPullRequests, new PullRequestComparator());
         // Each debug line has the form id;number;title;state;updated, listed in the sorted order.
         if (log.isDebugEnabled()) {
            log.debug("Pull requests:");

            for (PullRequest pullRequest : orderedPullRequests) {
               log.debug(
                  pullRequest.getId()
                     + ";"
                     + pullRequest.getNumber()
                     + ";"
                     + pullRequest.getTitle()
                     + ";"
                     + pullRequest.getState()
                     + ";"
                     + pullRequest.getUpdated()
               );
            }
         }

         List<PullRequestRef> result = new ArrayList();

         for (PullRequest pullRequest : orderedPullRequests) {
            // A matching ref from the incoming set is reused and refreshed; otherwise a new ref is
            // built with the given link options.
            PullRequestRef pullRequestRef = (PullRequestRef)activeReferences.get(pullRequest.getId());
            if (pullRequestRef == null) {
               pullRequestRef = new PullRequestRef(pullRequest, options);
            } else {
               pullRequestRef.update(pullRequest);
            }

            result.add(pullRequestRef);
            // The ref's children are rebuilt every time, one LineCommentRef per commit of the pull
            // request.
            List<LineCommentRef> lineComments = new ArrayList();

            for (PullRequestCommit commit : pullRequest.getCommits()) {
               lineComments.add(new LineCommentRef(commit, pullRequest, options));
            }

            pullRequestRef.setChildren(lineComments, LineCommentRef.class);
         }

         return result;
      }
   }

   synchronized boolean isEnabled() {
      // The provider is enabled only while the host is available and the last accept fetched
      // project info.
      return this.repositoryHost.getState().isAvailable() && this.projectInfo != null;
   }

   @Nullable
   synchronized Map getLineComments() {
      return this.lineComments;
   }

   @Nullable
   synchronized LineCommentIndex getCommentIndex() {
      return this.commentIndex;
   }

   @Nullable
   synchronized PullRequestReviews getPullRequestTree() {
      return this.pullRequestTree;
   }

   @Nullable
   synchronized LinkResolver getMarkdownOptions() {
      return this.markdownOptions;
   }

   void addRefreshListener(@NotNull ChangeListener listener) {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         synchronized (this.refreshListeners) {
            this.refreshListeners.add(listener);
         }
      }
   }

   void addChangeListener(@NotNull ChangeListener listener) {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         synchronized (this.changeListeners) {
            this.changeListeners.add(listener);
         }
      }
   }

   synchronized boolean hasComments(GitObjectId key) {
      List lines = (List)this.lineComments.get(key);

      // The result is true when the commit has at least one top-level line comment; otherwise it
      // falls back to whether the reply index has an entry for that key.
      return lines != null && lines.size() > 0 ? true : this.commentIndex.keys().contains(key);
   }

   synchronized void addHiddenKey(@NotNull GitObjectId key) {
      if (key == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         this.hiddenKeys.add(key);
      }
   }

   synchronized boolean isShowResolved() {
      return this.showResolved;
   }

   void setShowResolved(boolean showResolved) {
      // The flag is written under the lock, but refresh and the listeners run outside it, after
      // the flag is already visible.
      synchronized (this) {
         this.showResolved = showResolved;
      }

      this.callbacks.refresh();
      synchronized (this.changeListeners) {
         this.changeListeners.fire(this);
      }
   }

   @NotNull
   private Set wrapComments(@NotNull Collection responses) {
      if (responses == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // Entries for which ReviewComment.from returns null are skipped, so the set can be
         // smaller than the input.
         Set<ReviewComment> result = new HashSet();

         for (PullRequestInfo response : (Collection<PullRequestInfo>)responses) {
            ReviewComment comment = ReviewComment.from(response);
            if (comment != null) {
               result.add(comment);
            }
         }

         if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return result;
         }
      }
   }

   private boolean isVisibleFor(@NotNull PullRequest pullRequest, @NotNull GitObjectId key) {
      if (pullRequest == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (key == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (!pullRequest.getSourceKeys().contains(key) && !pullRequest.getTargetKeys().contains(key)) {
         return false;
      } else if (this.commentKeys == null) {
         return false;
      } else {
         return this.commentKeys.contains(key) ? true : this.hiddenKeys.contains(key);
      }
   }

   private static Set extractReplies(@NotNull Collection pullRequestInfos) {
      if (pullRequestInfos == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         Set<PullRequestInfo> result = new HashSet();
         Iterator it = pullRequestInfos.iterator();

         while (it.hasNext()) {
            PullRequestInfo info = (PullRequestInfo)it.next();
            // Every entry for which ReplyTargets.from is non-null is removed from the caller's
            // collection and collected, so the input shrinks in place.
            ReplyTargets targets = ReplyTargets.from(info);
            if (targets != null) {
               it.remove();
               result.add(info);
            }
         }

         return result;
      }
   }

   private static Set extractUnmatched(@NotNull Collection pullRequestInfos, @NotNull Set replies) {
      if (pullRequestInfos == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (replies == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // The keys of the replies found earlier are what PullRequestReview.from receives to match
         // against.
         Set replyKeys = new HashSet();

         for (PullRequestInfo reply : (Set<PullRequestInfo>)replies) {
            replyKeys.add(reply.getKey());
         }

         Set<PullRequestInfo> result = new HashSet();
         Iterator iter = pullRequestInfos.iterator();

         while (iter.hasNext()) {
            PullRequestInfo info = (PullRequestInfo)iter.next();
            // Each entry accepted by PullRequestReview.from is moved from the input into the
            // result, just as extractReplies does.
            if (PullRequestReview.from(info, replyKeys) != null) {
               iter.remove();
               result.add(info);
            }
         }

         return result;
      }
   }

   @Nullable
   private static Map buildLineComments(
      @NotNull Collection comments, @NotNull PullRequestComments commentData, @Nullable Tag ownerTag, @NotNull CommentMarkdown markdown
   ) {
      if (comments == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (commentData == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (markdown == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         // Keyed by commit; each list holds rows in the order the comments were iterated from the
         // set.
         Map<GitObjectId, List<CommentRow>> result = new HashMap();
         Iterator it = comments.iterator();

         while (it.hasNext()) {
            ReviewComment comment = (ReviewComment)it.next();
            // Only comments without a parent become line rows. Comments with a parent go to
            // buildCommentIndex instead, when they also have an anchor.
            if (comment.getParent() == null) {
               // A top-level comment is expected to have a commit in its location, and
               // Assertions.notNull enforces that.
               GitObjectId commitId = Assertions.notNull(comment.getLocation().getCommit());
               List<CommentRow> items = result.get(commitId);
               if (items == null) {
                  items = new ArrayList();
                  result.put(commitId, items);
               }

               List<String> authors = collectAuthors(comment, commentData);
               boolean isViewerAuthored = isAuthoredBy(comment, ownerTag);
               boolean hasParticipant = hasParticipant(comment.getThread(), ownerTag, commentData);
               CommentRow row = new CommentRow(comment, authors, isViewerAuthored, hasParticipant, isViewerAuthored, markdown);
               items.add(row);
            }
         }

         return result;
      }
   }

   @Nullable
   private static LineCommentIndex buildCommentIndex(
      @NotNull Collection comments, @NotNull PullRequestComments commentData, @Nullable Tag ownerTag, CommentMarkdown markdown
   ) {
      if (comments == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (commentData == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // An empty index is returned as is when no comment has both a parent and an anchor.
         LineCommentIndex result = new LineCommentIndex();
         List<ReviewComment> children = new ArrayList();

         for (ReviewComment comment : (Collection<ReviewComment>)comments) {
            // Only comments with both a parent and an anchor enter the index; anything else is
            // ignored here.
            if (comment.getParent() != null && comment.getAnchor() != null) {
               children.add(comment);
            }
         }

         if (children.isEmpty()) {
            return result;
         } else {
            // Nodes are keyed by comment key. A key shared by several comments maps to several
            // nodes, which makes replies to that key ambiguous below.
            MultiMap commentMap = MultiMap.create();

            for (ReviewComment comment : children) {
               List<String> authors = collectAuthors(comment, commentData);
               boolean isViewerAuthored = isAuthoredBy(comment, ownerTag);
               boolean hasParticipant = hasParticipant(comment.getThread(), ownerTag, commentData);
               CommentNode commentNode = new CommentNode(comment, authors, isViewerAuthored, hasParticipant, isViewerAuthored, markdown);
               commentMap.put(comment.getKey(), commentNode);
            }

            MultiMap deferred = MultiMap.create();
            Iterator keys = commentMap.keySet().iterator();

            while (keys.hasNext()) {
               Set<CommentNode> items = (Set<CommentNode>)commentMap.get((CommentKey)keys.next());

               for (CommentNode item : items) {
                  CommentKey parentKey = item.getComment().getReplyToKey();
                  // A node with no reply-to key is a root. It joins the list for its commit and
                  // path, and that list is re-sorted after each insert.
                  if (parentKey == null) {
                     List<CommentNode> nodes = (List<CommentNode>)Assertions.notNull(
                        result.getOrCreate(item.getCommit(), Assertions.notNull(item.getPath()), true)
                     );
                     nodes.add(item);
                     Collections.sort(nodes, CommentOrder.DEFAULT);
                  } else {
                     Set<CommentNode> parentNodes = (Set<CommentNode>)commentMap.get(parentKey);
                     // A reply is placed only when its target key yields exactly one node;
                     // otherwise it is logged and left out of both the index and the deferred map.
                     if (parentNodes.size() != 1) {
                        log.warn("No unique in-reply-to comment " + parentKey + " for " + item.getComment().getKey() + " not found.");
                     } else {
                        CommentNode parent = parentNodes.iterator().next();
                        item.setParent(parent);
                        // Replies are grouped under their parent node, so they can be inserted
                        // after it once the parent sits in a list.
                        deferred.put(parent, item);
                     }
                  }
               }
            }

            // Insert replies right after their parent, repeating while some parent could be placed.
            boolean changed = false;

            // Each pass places the replies of every parent already in its list directly after that
            // parent, sorted. Those replies can then act as parents in the next pass. For example,
            // with root R, reply A to R and reply B to A, a pass that handles B before A has been
            // inserted leaves B for the next pass. The loop stops when nothing is left or a pass
            // places nothing.
            while (!deferred.isEmpty()) {
               changed = false;

               // The key set is copied because deferred.remove runs inside the loop.
               for (CommentNode node : (Set<CommentNode>)new HashSet(deferred.keySet())) {
                  List<CommentNode> nodes = (List<CommentNode>)Assertions.notNull(result.getOrCreate(node.getCommit(), Assertions.notNull(node.getPath()), true));
                  int index = nodes.indexOf(node);
                  if (index >= 0) {
                     List sortedReplies = ListUtil.sorted(deferred.get(node), CommentOrder.DEFAULT);
                     deferred.remove(node);
                     nodes.addAll(index + 1, sortedReplies);
                     changed = true;
                  }
               }

               if (!changed) {
                  break;
               }
            }

            // Replies whose parent never reached a list, for example because that parent's own
            // reply target was ambiguous, are appended to the end of their list. They follow their
            // parents sorted by CommentOrder, while the replies within one parent keep their set
            // order.
            if (!deferred.isEmpty()) {
               log.warn("Some comments could not be attached to their parents -- attaching them to the end of the line now.");

               for (CommentNode node : (List<CommentNode>)ListUtil.sorted(deferred.keySet(), CommentOrder.DEFAULT)) {
                  Set<CommentNode> replies = (Set<CommentNode>)deferred.get(node);

                  for (CommentNode child : replies) {
                     List<CommentNode> nodes = (List<CommentNode>)Assertions.notNull(
                        result.getOrCreate(child.getCommit(), Assertions.notNull(child.getPath()), true)
                     );
                     nodes.add(child);
                  }
               }
            }

            return result;
         }
      }
   }

   private static boolean isAuthoredBy(@NotNull ReviewComment comment, @Nullable Tag ownerTag) {
      if (comment == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (ownerTag == null) {
         return false;
      } else {
         String name = ownerTag.getName();
         String email = ownerTag.getEmail();
         Tag tag = comment.getAuthor();
         // Authorship requires the author's name and email to both equal the owner's, using
         // null-tolerant comparison.
         return Objects.equals(tag.getName(), name) && Objects.equals(tag.getEmail(), email);
      }
   }

   private static List collectAuthors(@NotNull ReviewComment thread, @NotNull PullRequestComments commentData) {
      if (thread == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (commentData == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         List result = new ArrayList();

         // Returns one name per entry of the comment's thread, in entry order, with duplicates
         // kept.
         for (CommentEntry entry : (List<CommentEntry>)commentData.getEntries(thread.getThread())) {
            result.add(entry.getName());
         }

         return result;
      }
   }
}
