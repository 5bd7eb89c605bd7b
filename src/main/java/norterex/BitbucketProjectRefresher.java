/*
 * Refreshes the incoming pull requests of each configured Bitbucket repository that passes the
 * filter and hands the results to a RefreshSink through Resolver.asyncExec. refresh looks up the
 * configuration first, and without one it posts a null result. Otherwise it walks the repositories
 * in order, fetches each one's pull requests and posts a growing snapshot after every repository,
 * so the sink sees partial results early. An I/O or API failure ends the walk through onError,
 * which shows a dialog at most once per instance and posts a null result.
 */
package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BitbucketProjectRefresher implements Refreshable
{
	private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.bitbucket.project.refresh");

	final ConnectionSettings context;

	/**
	 * Null means every repository is included; see isIncluded.
	 */
	private final Set repositoryFilter;

	private final HostingServices configStore;

	private final CertificateStore messageSink;

	final RefreshSink resultHandler;

	private final boolean forceRefresh;

	/**
	 * Cleared by onError after the first failure dialog, so later failures of the same instance
	 * are only logged.
	 */
	private boolean reportFailure;

	public BitbucketProjectRefresher(@NotNull ConnectionSettings context, @NotNull RefreshSink resultHandler, boolean reportFailure, @Nullable Set repositoryFilter, @NotNull HostingServices configStore, @NotNull CertificateStore messageSink)
	{
		if (context == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		else if (resultHandler == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}
		else if (configStore == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
		}
		else if (messageSink == null)
		{
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
		}
		else
		{
			this.context = context;
			this.forceRefresh = reportFailure;
			this.reportFailure = reportFailure;
			this.repositoryFilter = repositoryFilter;
			this.configStore = configStore;
			this.messageSink = messageSink;
			this.resultHandler = resultHandler;
		}
	}

	@Override
	public void refresh(@NotNull final TextSink sink, @NotNull final CancellationToken token)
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
			BitbucketConfig config = BitbucketRefresher.findConfiguration(this.context, this.configStore, this.reportFailure, this.messageSink);
			if (config == null)
			{
				Resolver.asyncExec(() ->
				{
					this.resultHandler.complete(this.context, null, false, null);
				});
			}
			else
			{
				// Collects the entries of all repositories read so far; each posted snapshot is a
				// copy of it.
				Set pullRequests = new HashSet();
				boolean incomplete = false;
				Iterator repositoryIterator = BitbucketConfig.repositoriesOf(config).iterator();

				while (repositoryIterator.hasNext())
				{
					RepoRef repository = (RepoRef) repositoryIterator.next();
					if (!this.isIncluded(repository))
					{
						LOG.debug("Skipping refreshing of \'" + repository + "\'.");
					}
					else
					{
						LOG.info("Refreshing repository \'" + repository + "\'.");

						try
						{
							HostingConnection connector = BitbucketActionBase.createConnection(this.forceRefresh, this.configStore, this.context, repository, this.messageSink);
							BitbucketPullRequestApi api = (BitbucketPullRequestApi) connector.getPullRequestApi();
							CancelledException.throwIfCancelled(token);

							sink.setText("Reading incoming pull requests from \'" + repository.getDisplayName() + "\'.");
							PullRequestPage page = BitbucketRefresher.fetchPullRequests(api, new ProjectCallback(this));

							pullRequests.addAll(page.getItems());
							// Sticky flag: once any repository has more pages than were fetched,
							// every later snapshot is marked incomplete too.
							incomplete |= page.hasMore();
							boolean snapshotIncomplete = incomplete;
							// asyncExec may run the lambda after the loop has added more, so each
							// posted result gets its own copy of the set and of the flag as they
							// stand now.
							Set snapshot = new HashSet(pullRequests);
							Resolver.asyncExec(() ->
							{
								this.resultHandler.complete(this.context, snapshot, snapshotIncomplete, null);
							});
						}
						catch (AbortException | UserCancelledException e)
						{
							LOG.error(e.getMessage(), e);
							return;
						}
						catch (IOException e)
						{
							// onError always returns false, so the first I/O failure stops the
							// walk after queuing a null result.
							if (!this.onError(e))
							{
								return;
							}
						}
						catch (ApiException3 e)
						{
							if (!this.onError(e))
							{
								return;
							}
						}
					}
				}

			}
		}
	}

	private boolean isIncluded(RepoRef repository)
	{
		return this.repositoryFilter == null || this.repositoryFilter.contains(repository);
	}

	/**
	 * Logs the failure and queues the one-time dialog plus a null result on the asyncExec side;
	 * always returns false.
	 */
	private boolean onError(Exception exception)
	{
		LOG.error(exception.getMessage(), exception);

		Resolver.asyncExec(() ->
		{
			if (this.reportFailure)
			{
				Dialogs.showAsync("Bitbucket", "Refresh failed.", "Probably your Bitbucket configuration is invalid.", false, this.messageSink);
				this.reportFailure = false;
			}

			this.resultHandler.complete(this.context, null, false, null);
		});
		return false;
	}
}
