/*
 * Runs a full Bitbucket refresh for a BitbucketPlugin view. It reads the incoming and outgoing
 * pull requests of each repository to refresh, then the comments and reviews of those pull
 * requests, and pushes results into the view as they arrive. The view supplies the configuration,
 * the previous pull request refs and the stored comments, which are grouped per repository in
 * MultiMaps. A repository's old entries are dropped before it is read, and fresh comments are
 * merged over stored ones by id. Errors are collected into one message on the view, and once a
 * configuration is found refreshTracker.finish runs however the work ends.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BitbucketRefresher implements Refreshable
{
	private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.bitbucket.log.refresh");

	/**
	 * Read once at class initialization, so later changes to the setting are not seen by this
	 * class.
	 */
	private static final int pullRequestPageLimit = new PullRequestPageLimitProp().getValue();

	/**
	 * Likewise fixed at class load; passed to getComments as its page limit.
	 */
	private static final int commentPageLimit = new CommentPageLimitProp().getValue();

	private final ConnectionSettings configSource;

	private final BitbucketPlugin refreshView;

	private final boolean forceRefresh;

	private final Set repositoryFilter;

	private final RefreshOptions2 settings;

	private final HostingServices configStore;

	private final CertificateStore messageSink;

	/**
	 * Receives finish(...) at the end of every refresh that found a configuration.
	 */
	private final CommentProcessorRunner refreshTracker;

	/**
	 * Starts equal to forceRefresh and is cleared by reportError after the first dialog.
	 */
	private boolean reportFailure;

	/**
	 * Returns the provider configuration for the connection, or null when there is none. With
	 * notify set, the null case also shows an asynchronous message pointing to the Preferences;
	 * the store is only used for that message.
	 */
	@Nullable
	public static BitbucketConfig findConfiguration(@NotNull ConnectionSettings connection, @NotNull HostingServices context, boolean notify, @NotNull CertificateStore store)
	{
		if (connection == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		if (context == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		if (store == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
		}
		BitbucketConfig config = BitbucketActionBase.getProvider(connection, context);
		if (config == null)
		{
			LOG.debug("Configuration is null.");
			if (notify)
			{
				Dialogs.showAsyncMessage("Bitbucket", "Bitbucket is not configured.", "You can configure your Bitbucket account in the Preferences.", false, store);
			}
			return null;
		}
		else
		{
			return config;
		}
	}

	/**
	 * Passes pullRequestPageLimit to listPullRequests, converts the returned items with
	 * createRepositoryRefs and keeps the page's hasMore flag. A non-null sink also receives
	 * entries through a BitbucketListAdapter whenever the API reports loaded lists; with a null
	 * sink the adapter drops them.
	 */
	@NotNull
	public static PullRequestPage fetchPullRequests(BitbucketPullRequestApi api, @Nullable PullRequestCallback sink) throws AbortException, IOException
	{
		RepoRef repository = api.getRepository();
		PullRequestPage page = api.listPullRequests(pullRequestPageLimit, new BitbucketListAdapter(sink, repository));

		PullRequestPage pullRequests = new PullRequestPage(createRepositoryRefs(repository, page.getItems()), page.hasMore());
		if (pullRequests == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return pullRequests;
	}

	public BitbucketRefresher(@NotNull ConnectionSettings configSource, @NotNull BitbucketPlugin refreshView, boolean forceRefresh, @Nullable Set repositoryFilter, @NotNull RefreshOptions2 settings, @NotNull CommentProcessorRunner refreshTracker, @NotNull HostingServices configStore, @NotNull CertificateStore messageSink)
	{
		if (configSource == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (refreshView == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else if (settings == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		else if (refreshTracker == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		else if (configStore == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}
		else if (messageSink == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
		}
		else
		{
			this.configSource = configSource;
			this.refreshView = refreshView;
			this.forceRefresh = forceRefresh;
			this.reportFailure = forceRefresh;
			this.repositoryFilter = repositoryFilter;
			this.settings = settings;
			this.configStore = configStore;
			this.messageSink = messageSink;
			this.refreshTracker = refreshTracker;
		}
	}

	@Override
	public void refresh(@NotNull TextSink sink, @NotNull CancellationToken token)
	{
		if (sink == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (token == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else
		{
			// Clears the previous error first, so a run without failures leaves no message behind.
			refreshView.setErrorMessage((String) null);
			BitbucketConfig config = (BitbucketConfig) refreshView.getConfiguration();
			if (config == null)
			{
				// Without a configuration the view is only re-applied. This return lies before the
				// try block, so refreshTracker.finish is not called.
				refreshView.apply();
			}
			else
			{
				StringBuilder builder = new StringBuilder();
				// Grouped by repository: comments holds the pull request entries from the previous
				// run, persistedComments the comments now in the view and updatedComments the
				// comments read in this run.
				MultiMap comments = MultiMap.create();
				MultiMap persistedComments = MultiMap.create();
				MultiMap updatedComments = MultiMap.create();
				// Maps each repository, and later each pull request destination, to a pull request
				// API; handed to the view together with the comments.
				Map apis = new HashMap();
				Set list = refreshView.getPullRequestRefs();
				if (list != null)
				{
					Iterator ex = list.iterator();

					while (ex.hasNext())
					{
						PullRequestEntry set = (PullRequestEntry) ex.next();
						comments.put(set.getRepository(), set);
					}
				}

				Set commentSet = refreshView.getItems();
				if (commentSet != null)
				{
					Iterator commentIterator = commentSet.iterator();

					while (commentIterator.hasNext())
					{
						Comment e = (Comment) commentIterator.next();
						persistedComments.put(e.getRepository(), e);
					}
				}

				try
				{
					// Insertion order with no duplicates: configured repositories first, then
					// those that only have stored comments, then filter entries. Each one gets an
					// API, even if it is not refreshed below.
					LinkedHashSet<RepoRef> repositories = new LinkedHashSet<>();
					repositories.addAll(BitbucketConfig.repositoriesOf(config));
					repositories.addAll(persistedComments.keySet());
					if (this.repositoryFilter != null)
					{
						repositories.addAll(this.repositoryFilter);
					}

					Iterator repositoryIterator = repositories.iterator();

					while (repositoryIterator.hasNext())
					{
						RepoRef set2 = (RepoRef) repositoryIterator.next();
						LOG.debug("Creating RepositoryAPI for " + set2);

						try
						{
							apis.put(set2, BitbucketActionBase.createConnection(this.forceRefresh, this.configStore, this.configSource, set2, this.messageSink).getPullRequestApi());
						}
						catch (UserCancelledException cancelled)
						{
							LOG.debug(" ... cancelled");
							return;
						}
						catch (ApiException3 apiException)
						{
							// reportError always returns true, so a failed connection is reported
							// and the loop goes on without an API for that repository.
							if (!reportError(apiException, builder, this.refreshView))
							{
								LOG.debug(" ... " + apiException.getMessage());
								return;
							}
						}
					}

					ClientEnvironmentFactory environmentFactory = new ClientEnvironmentFactory(this.configStore.getClientEnvironment(), false, this.messageSink);
					// Maps pull request numbers to the remote user consulted for incoming entries
					// below.
					Map users;
					try
					{
						ClientSession session = environmentFactory.openSession(this.configSource, 2);
						Throwable primaryException = null;

						try
						{
							users = BitbucketPlugin.readPullRequests(session);
						}
						catch (Throwable t)
						{
							primaryException = t;
							throw t;
						}
						finally
						{
							// Close the session without hiding a failure from the read above.
							if (session != null)
							{
								if (primaryException != null)
								{
									try
									{
										session.close();
									}
									catch (Throwable suppressed)
									{
										primaryException.addSuppressed(suppressed);
									}
								}
								else
								{
									session.close();
								}
							}

						}
					}
					catch (ApiException3 e)
					{
						// A failure here ends the whole refresh after reporting; the finally block
						// still calls finish.
						reportError(e, builder, this.refreshView);
						return;
					}

					// Only the filter's repositories are refreshed when a filter is given;
					// otherwise all configured ones are, copied into a new set.
					Set refreshSet = this.repositoryFilter == null ? new HashSet<>(BitbucketConfig.repositoriesOf(config)) : this.repositoryFilter;
					Iterator i = refreshSet.iterator();

					while (i.hasNext())
					{
						RepoRef repo = (RepoRef) i.next();
						LOG.info("Refreshing repository \'" + repo + "\'.");
						// Drops this repository's old entries first, so a failure below leaves no
						// stale data for it.
						comments.remove(repo);
						updatedComments.remove(repo);

						try
						{
							// the calls below may throw AbortException (login aborted) without declaring it
							if (false) throw (AbortException) null;
							BitbucketPullRequestApi repositoryApi = (BitbucketPullRequestApi) BitbucketActionBase.createConnection(this.forceRefresh, this.configStore, this.configSource, repo, this.messageSink).getPullRequestApi();

							sink.setText("Reading repository info from \'" + repo.getDisplayName() + "\'.");
							RemoteSpec e = repositoryApi.getRepositoryInfo();
							CancelledException.throwIfCancelled(token);

							comments.remove(repo);
							sink.setText("Reading incoming pull requests from \'" + repo.getDisplayName() + "\'.");
							// The null sink skips per-batch callbacks; only the returned page is
							// used.
							PullRequestPage incomingPage = fetchPullRequests(repositoryApi, null);
							comments.putAll(repo, incomingPage.getItems());
							CancelledException.throwIfCancelled(token);

							sink.setText("Reading outgoing pull requests from \'" + repo.getDisplayName() + "\'.");
							// Outgoing pull requests come from the parent repository, if there is
							// one; both kinds are stored under this repository's key.
							PullRequestPage hasMoreOutgoing = fetchOutgoingPullRequests(e, repositoryApi);
							comments.putAll(repo, hasMoreOutgoing.getItems());
							CancelledException.throwIfCancelled(token);

							// After each repository the view gets the deduplicated entries of the
							// configured repositories, flagged incomplete if either listing had
							// more pages.
							refreshView.refresh(this.configSource, selectVisibleComments(comments, config), incomingPage.hasMore() || hasMoreOutgoing.hasMore(), this.settings);
							CancelledException.throwIfCancelled(token);

							sink.setText("Reading comments from \'" + repo.getDisplayName() + "\'.");

							boolean isChanged = false;
							// Walks every entry of this repository, incoming and outgoing, to load
							// its comments.
							Iterator entryIterator = comments.get(repo).iterator();

							while (entryIterator.hasNext())
							{
								PullRequestEntry pair = (PullRequestEntry) entryIterator.next();
								PullRequest pullRequest = pair.getPullRequest();
								RepoRef repository = (RepoRef) pullRequest.getDestination().getUrl();  // its comments are kept where it goes into (a fork's too)
								CommitIdSource commitSource;
								if (pair.isIncoming())
								{
									// Incoming entries are skipped unless the destination accepts the user's login.
									RemoteUser e1 = (RemoteUser) users.get(pullRequest.getNumber());
									if (e1 == null || !((ApiLoader) pullRequest.getSource().getCommitSource()).accepts(e1.getLogin()))
									{
										continue;
									}

									// For such entries the commit is resolved through the user's
									// endpoint rather than the source's own commit source.
									commitSource = new CommitEndpoint(e1.getEndpoint());
								}
								else
								{
									commitSource = pair.getPullRequest().getSource().getCommitSource();
								}

								// The source commit is resolved through this repository's API,
								// while comments are read through the destination repository's
								// API.
								GitObjectId commit1 = repositoryApi.resolveCommit(commitSource);
								CommentsResult result = repositoryApi.forRepository(repository).getComments(pullRequest, commit1, commentPageLimit);
								// Sticky across pull requests: one changed result marks the whole
								// pass as changed.
								isChanged |= (Boolean) result.isChanged();
								updatedComments.putAll(repo, new ArrayList((Collection) result.getComments()));
								updatedComments.putAll(repo, new ArrayList((Collection) result.getReviews()));
								// Lets the view find an API for the destination repository. It
								// reuses this repository's API, which is null if creating it
								// failed earlier.
								apis.put(repository, apis.get(repo));
							}

							CancelledException.throwIfCancelled(token);
							// After each repository the view gets fresh comments plus the stored
							// ones whose id was not refreshed.
							this.refreshView.updateItems(mergeEntries(updatedComments, persistedComments), apis, isChanged);
							CancelledException.throwIfCancelled(token);
						}
						catch (AbortException | UserCancelledException e2)
						{
							LOG.error(e2.getMessage(), e2);
							return;
						}
						catch (IOException e3)
						{
							// Discards what was collected for this repository, so later updates
							// carry no partial set for it.
							comments.remove(repo);
							updatedComments.remove(repo);
							if (!reportError(e3, builder, this.refreshView))
							{
								return;
							}
						}
						catch (ApiException3 e3)
						{
							comments.remove(repo);
							updatedComments.remove(repo);
							if (!reportError(e3, builder, this.refreshView))
							{
								return;
							}
						}
					}

					// Final push after the loop, with the view's loaded flag in place of
					// isChanged.
					this.refreshView.updateItems(mergeEntries(updatedComments, persistedComments), apis, this.refreshView.isLoaded());
				}
				finally
				{
					// Runs on every exit from the try block, including the early returns and
					// thrown exceptions.
					this.refreshTracker.finish(this.refreshView.getPullRequestRefs(), this.refreshView.isLoaded(), this.refreshView.isDirty());
				}

			}
		}
	}

	/**
	 * Logs the error, appends its message and a newline to the builder and puts the whole text on
	 * the view; for example, failures A and B show as A, newline, B. Only the first call per
	 * refresher opens a dialog. Always returns true, so callers go on with the next repository.
	 */
	private boolean reportError(Exception exception, StringBuilder stringBuilder, BitbucketPlugin plugin)
	{
		LOG.error(exception.getMessage(), exception);
		stringBuilder.append(exception.getMessage());
		stringBuilder.append("\n");
		plugin.setErrorMessage(stringBuilder.toString());
		if (this.reportFailure)
		{
			Dialogs.showAsync("Bitbucket", "Refresh failed.", stringBuilder.toString(), false, this.messageSink);
			this.reportFailure = false;
		}

		return true;
	}

	/**
	 * Turns pull requests into entries for the repository. Each one gets an incoming entry, and
	 * one whose source URL equals the repository also gets an outgoing entry. Example: two pull
	 * requests, one from a fork and one from the repository itself, give three entries.
	 */
	static List createRepositoryRefs(RepoRef repository, List list)
	{
		ArrayList<PullRequestEntry> entries = new ArrayList<>();
		Iterator iterator = list.iterator();

		while (iterator.hasNext())
		{
			PullRequest e = (PullRequest) iterator.next();
			entries.add(PullRequestEntry.create(repository, true, e));
			if (((RepoRef) e.getSource().getUrl()).equals(repository))  // sent from the repository itself (not from a fork), as GitHubRefresh.toRequests
			{
				entries.add(PullRequestEntry.create(repository, false, e));
			}
		}

		return entries;
	}

	/**
	 * Keeps only entries of configured repositories, and at most one incoming and one outgoing
	 * entry per pull request number, taking the first one met in key and entry order. Example: #5
	 * incoming under two repositories plus #5 outgoing yields one incoming and one outgoing entry.
	 * Returns an empty set when nothing matches.
	 */
	@NotNull
	private static Set selectVisibleComments(@NotNull MultiMap entries, @NotNull BitbucketConfig config)
	{
		if (entries == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (config == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else
		{
			List repositories = BitbucketConfig.repositoriesOf(config);
			Set result = new HashSet();
			Set outgoing = new HashSet();
			Set incoming = new HashSet();

			Iterator repositoryIterator = entries.keySet().iterator();

			while (true)
			{
				RepoRef repository;
				do
				{
					// The do-while skips keys that are not configured repositories; the method
					// returns here once the keys run out.
					if (!repositoryIterator.hasNext())
					{
						Set visible = result;
						if (result == null)
						{
							throw new IllegalStateException(String.format("@NotNull method must not return null"));
						}

						return visible;
					}

					repository = (RepoRef) repositoryIterator.next();
				}
				while (!repositories.contains(repository));

				Iterator entryIterator = entries.get(repository).iterator();

				while (entryIterator.hasNext())
				{
					PullRequestEntry set = (PullRequestEntry) entryIterator.next();
					// add returns false for a number already seen in the same direction, so the
					// duplicate is left out.
					if ((set.isIncoming() ? incoming : outgoing).add(set.getPullRequest().getNumber()))
					{
						result.add(set);
					}
				}
			}
		}
	}

	/**
	 * Joins fresh and stored comments, preferring fresh ones. Every updated comment is kept, and a
	 * current one only if its id is not among the updated ids. Example: updated ids 1,2 and
	 * current ids 2,3 give 1 and 2 from updated plus 3 from current. The result is a HashSet, so
	 * order is not kept.
	 */
	@NotNull
	private static Collection mergeEntries(@NotNull MultiMap updated, @NotNull MultiMap current)
	{
		if (updated == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (current == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else
		{
			Set ids = new HashSet();
			Set results = new HashSet();
			Iterator repositoryIterator = updated.keySet().iterator();

			RepoRef repository;
			Iterator commentIterator;
			Comment comment;
			while (repositoryIterator.hasNext())
			{
				repository = (RepoRef) repositoryIterator.next();
				commentIterator = updated.get(repository).iterator();

				while (commentIterator.hasNext())
				{
					comment = (Comment) commentIterator.next();
					results.add(comment);
					ids.add(comment.getId());
				}
			}

			repositoryIterator = current.keySet().iterator();

			while (repositoryIterator.hasNext())
			{
				repository = (RepoRef) repositoryIterator.next();
				commentIterator = current.get(repository).iterator();

				while (commentIterator.hasNext())
				{
					comment = (Comment) commentIterator.next();
					if (!ids.contains(comment.getId()))
					{
						results.add(comment);
					}
				}
			}

			if (results == null)
			{
				throw new IllegalStateException(String.format("@NotNull method must not return null"));
			}
			else
			{
				return results;
			}
		}
	}

	/**
	 * Finds the pull requests this repository sent to its parent. With no parent it returns an
	 * empty page. If the parent listing fails with an I/O error, it returns an empty page without
	 * the more-pages flag.
	 */
	private static PullRequestPage fetchOutgoingPullRequests(RemoteSpec info, BitbucketPullRequestApi connector)
	{
		RepoRef parent = info.getParent();
		if (parent == null)
		{
			return new PullRequestPage(Collections.emptyList(), false);
		}
		else
		{
			BitbucketPullRequestApi parentConnector = connector.forRepository(parent);
			ArrayList entries = new ArrayList();

			PullRequestPage pullRequestPage;
			try
			{
				// listPullRequests throws IOException without declaring it
				if (false) throw (IOException) null;
				pullRequestPage = parentConnector.listPullRequests(pullRequestPageLimit, null);
			}
			catch (IOException readException)
			{
				LOG.warn("Could not read outgoing pull requests to parent \'" + parent + "\': " + readException.getMessage());
				return new PullRequestPage(Collections.emptyList(), false);
			}

			Iterator requestIterator = pullRequestPage.getItems().iterator();

			// Only the parent's pull requests that target this repository count as outgoing.
			while (requestIterator.hasNext())
			{
				PullRequest request = (PullRequest) requestIterator.next();
				if (Objects.equals(info.getRepository(), request.getSource().getUrl()))  // sent from this repository
				{
					// Stored under this repository as outgoing entries, like the outgoing entries
					// that createRepositoryRefs makes.
					entries.add(PullRequestEntry.create(connector.getRepository(), false, request));
				}
			}

			return new PullRequestPage(entries, pullRequestPage.hasMore());
		}
	}
}
