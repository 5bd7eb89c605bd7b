/*
 * Connects the hosting-plugin framework to GitHub: it recognises GitHub remotes, turns pull
 * request heads into refs and graph entries, and loads review comments into two snapshots.
 * loadComments builds both snapshots without holding the lock. groupComments sorts plain and
 * auxiliary comments per object id, and collectCommitComments places line comments on commit
 * patches. loadComments then swaps the results into the synchronized fields in one block and calls
 * notifyChanged. createRefMap and createRefresher hand those snapshots out, apply clears them, and
 * isActive stays true while either snapshot is held.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.sc.markdown.LinkResolver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitHubProvider extends HostingPlugin implements CommentProcessor {
	/**
	 * Set once, in the static initializer at the end of the class, from the SubmoduleIcons name
	 * and icons.
	 */
	public static final ProviderKind accountType;
	private final HostingServices connectionInfo;
	/**
	 * Maps an object id to its comments sorted by CommentDateOrder. It is null until loadComments
	 * runs and null again after apply, and it is guarded by this, like the other mutable fields.
	 */
	private Map commentsByRef;
	/**
	 * Holds the line comments placed on commit patches and has the same lifetime as commentsByRef.
	 */
	private CommentIndex2 commitComments;
	private boolean partial;
	private final LinkResolver markdownRenderer2 = LinkResolver.IDENTITY;
	/**
	 * A copy of the comment collection passed to the last loadComments; apply does not clear it.
	 */
	private Set knownComments;

	/**
	 * Scans linearly and returns the first query whose filter end position equals pullRequestId,
	 * or null when there are no refs or none matches.
	 */
	@Nullable
	public static PullRequestQuery findByPullRequestId(@NotNull GitHubProvider provider, long pullRequestId) {
		// Each null check in this class throws IllegalArgumentException carrying the zero-based
		// index of the offending parameter.
		if (provider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			Set pullRequests = provider.getPullRequestRefs();
			if (pullRequests == null) {
				return null;
			} else {
				Iterator iterator = pullRequests.iterator();

				PullRequestQuery query;
				do {
					if (!iterator.hasNext()) {
						return null;
					}

					query = (PullRequestQuery)iterator.next();
				} while(query.getFilter().getEndPosition() != pullRequestId);

				return query;
			}
		}
	}

	/**
	 * Uses the same scan as findByPullRequestId, but matches the branch derived from each filter
	 * with equals.
	 */
	@Nullable
	public static PullRequestQuery findByRef(@NotNull GitHubProvider provider, @NotNull BranchRef2 branch) {
		if (provider == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (branch == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			Set pullRequests = provider.getPullRequestRefs();
			if (pullRequests == null) {
				return null;
			} else {
				Iterator iterator = pullRequests.iterator();

				PullRequestQuery query;
				do {
					if (!iterator.hasNext()) {
						return null;
					}

					query = (PullRequestQuery)iterator.next();
				} while(!PullRequestQuery.branchOf(query.getFilter()).equals(branch));

				return query;
			}
		}
	}

	/**
	 * Returns true as soon as one remote URL contains "github" in any letter case, for example a
	 * host written "GitHub.com". Remotes without a URL are skipped, and an empty remote list
	 * yields false.
	 */
	public static boolean hasGitHubRemote(@NotNull RefCatalog catalog) {
		if (catalog == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			Iterator iterator = catalog.getRemotes().iterator();

			String url;
			do {
				if (!iterator.hasNext()) {
					return false;
				}

				RemoteConfig remote = (RemoteConfig)iterator.next();
				url = remote.getUrl() == null ? null : remote.getUrl().toString();
			} while(url == null || !url.toLowerCase().contains("github"));

			return true;
		}
	}

	public GitHubProvider(@NotNull HostingServices connectionInfo) {
		super(CommitLinkResolver.INSTANCE, BranchRangeRenderer.class);
		if (connectionInfo == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			this.connectionInfo = connectionInfo;
		}
	}

	@Override
	public String getName() {
		return "GitHub";
	}

	@Override
	public ProviderKind getAccountType() {
		return accountType;
	}

	protected GitHubRepositoryLocator createRepository(@NotNull ConnectionSettings connectionSettings) {
		if (connectionSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// Resolves the locator from the connection settings together with the connectionInfo
			// given to the constructor; lookupRemote reaches this only when hosting integration is
			// enabled.
			return AbstractGitHubCommand.findSettings(connectionSettings, this.connectionInfo);
		}
	}

	@Override
	public void loadInto(@NotNull RootSelection registry, @NotNull PluginInfoRegistry infoRegistry, @NotNull ClientSession session) {
		if (registry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (infoRegistry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (session == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			Iterator iterator = PullRequestQuery.loadPulls(session).iterator();

			while(iterator.hasNext()) {
				HeadRef headRef = (HeadRef)iterator.next();
				// Registers each pull head under its head commit id as a ReviewItem tagged with
				// this provider, and onChange later uses that tag.
				infoRegistry.registerPluginInfo(headRef.getObjectId(), new ReviewItem(headRef.getBranch(), headRef.getObjectId(), this), true);
			}

		}
	}

	@Override
	public void onChange(@NotNull RootSelection registry, @NotNull CommitGraph sink) {
		if (registry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (sink == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			// The category is added even when no item belongs to this provider.
			sink.addCategory(PULL_REQUESTS);
			Iterator iterator = registry.getCommitRefs().values().iterator();

			while(iterator.hasNext()) {
				CommitSource source = (CommitSource)iterator.next();
				if (!(source instanceof ReviewItem)) {
					continue;
				}

				ReviewItem item = (ReviewItem)source;
				// Other providers' items share the registry, so only items tagged with this
				// instance become refs.
				if (item.getFilter() != this) {
					continue;
				}

				BranchRef2 target = item.getTarget();
				GitObjectId commit = item.getCommit();
				sink.addRef(RefLocation.forRef(target), commit, PULL_REQUESTS, true, target);
			}

		}
	}

	@Override
	protected List collectPullRequests(@NotNull List headRefs, @NotNull Map refsByKey, @NotNull ClientSession session) throws ApiException3 {
		if (headRefs == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (refsByKey == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (session == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (!this.hasBrowser()) {
			return Collections.emptyList();
		} else {
			RepoContext2 repositoryContext = session.getRepoContext();
			List pullRequests = new ArrayList();
			Set addedRefs = new HashSet();
			Iterator iterator = this.readPullRequests(session).values().iterator();

			while(iterator.hasNext()) {
				RemoteUser remoteUser = (RemoteUser)iterator.next();
				GitObjectId objectId = remoteUser.getObjectId();
				// Each remote pull request becomes a PullRequestRef; getCommit may throw
				// ApiException3, which ends the whole call.
				RefKey refKey = new PullRequestRef(remoteUser, repositoryContext.getCommit(objectId));
				BranchRef existingRef = (BranchRef)refsByKey.get(refKey.getKey());
				// An existing ref is reused only the first time its key appears. A later pull
				// request with the same key is logged and adds its new PullRequestRef instead, so
				// each existing ref object appears at most once in the result.
				if (existingRef != null && addedRefs.add(existingRef)) {
					pullRequests.add(existingRef);
				} else {
					if (existingRef != null) {
						LOG.debug("Duplicate entry: " + refKey + "; " + existingRef);
					}

					pullRequests.add(refKey);
				}
			}

			Iterator headIterator = headRefs.iterator();

			while(headIterator.hasNext()) {
				HeadRef headRef = (HeadRef)headIterator.next();
				// Heads under "refs/pulls/" are removed from the caller's list in place through
				// the iterator, so headRefs has to support removal.
				if (headRef.getBranch().getFullName().startsWith("refs/pulls/")) {
					headIterator.remove();
				}
			}

			return pullRequests;
		}
	}

	@Override
	public boolean supportsRepository(@NotNull ConnectionSettings connectionSettings, @NotNull HostingServices context) {
		if (connectionSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (context == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			return AbstractGitHubCommand.hasSettings(connectionSettings, context);
		}
	}

	@Override
	public boolean matches(@NotNull RepositoryHandle repository) {
		if (repository == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// Only RepositoryId handles are accepted; any other handle type never matches.
			return repository instanceof RepositoryId;
		}
	}

	@Override
	public boolean scheduleReload(@NotNull RefCatalog catalog) {
		if (catalog == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			return hasGitHubRemote(catalog);
		}
	}

	@Override
	public synchronized boolean isActive() {
		// Stays active while a comment snapshot from loadComments is held, even when the
		// superclass reports inactive.
		return super.isActive() || this.commentsByRef != null || this.commitComments != null;
	}

	@Override
	public synchronized void apply() {
		super.apply();
		// Dropping both snapshots makes isActive fall back to the superclass and makes
		// createRefMap and createRefresher return null until the next loadComments.
		this.commentsByRef = null;
		this.commitComments = null;
	}

	@Override
	public Refreshable createProcessor(ConnectionSettings connectionSettings, boolean flag, Set items, RefreshOptions2 scope, CommentProcessorRunner runner, HostingServices context, CertificateStore certificateStore) {
		return new GitHubRefresh(connectionSettings, this, flag, items, scope, runner, context, certificateStore);
	}

	@Override
	@Nullable
	protected synchronized Map createRefMap() {
		// Returns the shared map itself, not a copy.
		return this.commentsByRef;
	}

	@Override
	protected synchronized CommentIndex2 createRefresher() {
		return this.commitComments;
	}

	@Override
	protected final List renderPullRequests(Set pullRequests, @NotNull LinkResolver renderer) {
		if (renderer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else {
			// Sorts a copy, so the caller's set is not reordered; every element has to be a
			// PullRequestQuery.
			ArrayList sorted = new ArrayList(pullRequests);
			Collections.sort(sorted, new PullRequestComparator(this));
			ArrayList rendered = new ArrayList();
			Iterator iterator = sorted.iterator();

			while(iterator.hasNext()) {
				PullRequestQuery query = (PullRequestQuery)iterator.next();
				rendered.add(new BranchRangeRenderer(query, renderer));
			}

			return rendered;
		}
	}

	/**
	 * repositoryToAccount is not checked here, but the steps below look up an account for every
	 * comment they keep.
	 */
	void loadComments(@NotNull ProjectEntry2 projectEntry, @NotNull Collection comments, Map repositoryToAccount, boolean partial, @NotNull RequestScope scope) throws ApiException3 {
		if (projectEntry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (comments == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		} else if (scope == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else {
			LinkResolver renderer;
			synchronized(this) {
				renderer = this.markdownRenderer2;
			}

			// Both snapshots are built before the lock is taken, so the lock is not held while
			// collectCommitComments opens sessions and reads patches. A CommentException or
			// ApiException3 from them leaves the previous snapshots in place.
			Map grouped = groupComments(comments, repositoryToAccount, renderer);
			CommentIndex2 index = collectCommitComments(comments, repositoryToAccount, projectEntry, scope, renderer);
			// All four fields change in one synchronized block, so a synchronized reader sees
			// either the old set or the new set, never a mix.
			synchronized(this) {
				this.knownComments = new HashSet(comments);
				this.commentsByRef = grouped;
				this.commitComments = index;
				this.partial = partial;
			}

			// Listeners are notified after the lock has been released.
			this.notifyChanged();
		}
	}

	synchronized boolean isPartial() {
		return this.partial;
	}

	// the pull requests shown after the last refresh
	synchronized Set getPullRequestState() {
		return this.getPullRequestRefs();
	}

	// the comments shown after the last refresh
	synchronized Set getCommentState() {
		// Returns the same shared set as getKnownComments, which is null until the first
		// loadComments.
		return this.knownComments;
	}

	synchronized Set getKnownComments() {
		return this.knownComments;
	}

	@Nullable
	private static Map groupComments(@NotNull Collection comments, Map repositoryToAccount, @NotNull LinkResolver renderer) {
		if (comments == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (renderer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else {
			HashMap grouped = new HashMap();
			Iterator iterator = comments.iterator();

			while(iterator.hasNext()) {
				ActivityItem activity = (ActivityItem)iterator.next();
				// Groups only plain and auxiliary activities; typed line comments are handled by
				// collectCommitComments.
				if (!(activity instanceof PlainActivity) && !(activity instanceof AuxiliaryActivity)) {
					continue;
				}

				GitObjectId objectId = activity.getObjectId();
				List items = (List)grouped.get(objectId);
				if (items == null) {
					items = new ArrayList();
					grouped.put(objectId, items);
				}

				RepositoryId repositoryId = activity.getRepositoryId();
				String account = (String)repositoryToAccount.get(repositoryId);
				// A single comment without an account aborts the whole grouping with
				// CommentException after the map is logged, so no partial grouping is kept.
				if (account == null) {
					LOG.e("No repository account found for comment #" + activity.getId() + " (" + repositoryId + "), repositoryToAccount=" + repositoryToAccount);
					throw new CommentException("No repository account found for " + activity.getClass());
				}

				items.add(new ChangeNode(activity, (String)Assertions.notNull((Object)account), renderer));
				// The list is sorted again after every insertion, so it is in CommentDateOrder
				// whenever it is read.
				Collections.sort((List<CommentItem>)items, CommentDateOrder.INSTANCE);
			}

			return grouped;
		}
	}

	@Nullable
	private static CommentIndex2 collectCommitComments(@NotNull Collection comments, Map repositoryToAccount, @NotNull ProjectEntry2 projectEntry, @NotNull RequestScope scope, @NotNull LinkResolver renderer) throws ApiException3 {
		if (comments == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else if (projectEntry == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
		} else if (scope == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		} else if (renderer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		} else {
			CommentIndex2 resolved = new CommentIndex2();
			// Unresolved comments stay in a CommentIndex, keyed by raw position, until the patch
			// of their commit is walked.
			CommentIndex unresolved = new CommentIndex((PullRequestComparator)null);
			Iterator iterator = comments.iterator();

			while(iterator.hasNext()) {
				ActivityItem activity = (ActivityItem)iterator.next();
				if (activity instanceof TypedActivity) {
					TypedActivity typedActivity = (TypedActivity)activity;
					GitObjectId objectId = typedActivity.getObjectId();
					if (typedActivity.isResolved()) {
						// Resolved comments already carry their line: position 7 becomes 6, and 0
						// or a negative value becomes 0.
						int position = typedActivity.getPosition() > 0 ? typedActivity.getPosition() - 1 : 0;
						resolved.addComment(objectId, typedActivity.getPath(), new IndexedComment(typedActivity, position, (String)Assertions.notNull(repositoryToAccount.get(activity.getRepositoryId())), renderer));
					} else {
						unresolved.addComment(objectId, typedActivity.getPath(), typedActivity);
					}
				}
			}

			// Positions of unresolved comments are taken from the patch of their commit.
			Set pendingCommits = new HashSet(unresolved.getKeys());

			while(pendingCommits.size() > 0) {
				// Each pass opens one session, passing 2 through to openSession, and works through
				// a snapshot of the pending commits. The try-with-resources closes the session,
				// and any IOException, including one from closing, surfaces as ApiException3.
				try (ClientSession session = scope.openSession(projectEntry, 2)) {
					RepoContext2 repositoryContext = session.getRepoContext();
					Tree tree = session.getTree();
					Iterator commitIterator = (new HashSet(pendingCommits)).iterator();

					while(commitIterator.hasNext()) {
						GitObjectId commitId = (GitObjectId)commitIterator.next();
						// The commit is removed before processing, so the outer loop never retries
						// it, whether it succeeds or fails.
						pendingCommits.remove(commitId);

						CommitDescriptor commit;
						try {
							commit = repositoryContext.getCommit(commitId);
						} catch (ApiException3 ex) {
							LOG.debug("Commit comments for " + commitId + " could not be processed: " + ex.getMessage());
							// A commit that cannot be read is skipped, and its unresolved comments
							// never reach the result.
							continue;
						}

						List parents = commit.getParents();
						// Diffs against the first parent, or against null for a commit without
						// parents; the listener then moves the comments matched by line into
						// resolved.
						byte[] patch = tree.readPatch(commitId, parents.size() > 0 ? (GitObjectId)parents.get(0) : null);
						(new PatchParser(new CommentLineListener(unresolved, commitId, resolved, repositoryToAccount, renderer))).parse(new ByteArrayInputStream(patch));

						// Comments whose lines were not found in the patch are placed at position 0.
						Iterator pathIterator = unresolved.getLineNumbers(commitId).iterator();

						// getLineNumbers yields paths here, and getAllCommentsFor returns only the
						// comments that the patch walk did not remove.
						while(pathIterator.hasNext()) {
							RepoPath path = (RepoPath)pathIterator.next();
							Iterator commentIterator = unresolved.getAllCommentsFor(commitId, path).iterator();

							while(commentIterator.hasNext()) {
								TypedActivity typedActivity = (TypedActivity)commentIterator.next();
								resolved.addComment(commitId, path, new IndexedComment(typedActivity, 0, (String)Assertions.notNull(repositoryToAccount.get(typedActivity.getRepositoryId())), renderer));
							}
						}

						String pausedBy = Cancellation.check(session.getRepoContext());
						// A non-null pause reason ends this session only: any commits still
						// pending keep the outer loop running, and it opens a new session for
						// them.
						if (pausedBy != null) {
							LOG.info("GitHub comment collection paused by" + pausedBy);
							break;
						}
					}
				} catch (IOException ex) {
					throw new ApiException3(ex);
				}
			}

			return resolved;
		}
	}

	@Override
	protected RepositoryHandler lookupRemote(@NotNull ConnectionSettings connectionSettings) {
		if (connectionSettings == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		} else {
			// Returns null when hosting integration is turned off.
			return this.connectionInfo.getIntegrationSettings().isHostingProviderIntegrationEnabled() ? this.createRepository(connectionSettings) : null;
		}
	}

	static {
		accountType = new ProviderKind(SubmoduleIcons.getName(), SubmoduleIcons.getIcon(), SubmoduleIcons.getLargeIcon());
	}
}
