/*
 * Builds an authenticated GitHub comment service for one repository and hands it to a subclass
 * that posts the comment. A call to addCommentForSettings or addCommentForTarget runs createClient
 * with interactive prompts allowed, then passes the resulting PullRequestCommentService to the
 * abstract addComment. createClient takes the "github" settings from the HostingServices and finds
 * the configured repository whose id matches the request. It then finds the settings entry for
 * that repository's remote URL, checks that an account and a password or OAuth token exist, and
 * has the user authorize them. Only then does it build the client. The HostingServices given to
 * the constructor is the only instance state, and addCommentForTarget reads it on every call.
 */
package norterex;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Coordinator for a GitHub command.
 */
abstract class AbstractGitHubCommand implements PullRequestMerger {

	/**
	 * Source of the settings set, config, transport, proxy and user agent that createClient reads
	 * each time a comment is added.
	 */
	private final HostingServices context;

	/**
	 * Hook run once a client exists; implementations receive the ready commenter and do the actual
	 * posting.
	 */
	protected abstract void addComment(
			@NotNull ProjectEntry2 entry,
			@NotNull PullRequestCommentService commenter,
			@NotNull ClientSession clientSession,
			@NotNull ToolContextArg context,
			@NotNull ToolListenerArg listener,
			@NotNull ItemConsumer itemConsumer,
			@NotNull ProgressListener progressListener,
			@NotNull CancellationToken cancellationToken,
			@NotNull CertificateStore certificateStore) throws IOException, ApiException3;

	/**
	 * Reports whether a locator can be built from the reference catalog, passing false where
	 * findSettings and createClient pass true.
	 */
	public static boolean hasSettings(
			@NotNull ConnectionSettings connectionSettings,
			@NotNull HostingServices repositoryContext) {
		Set settings = getSettingsSet(repositoryContext);
		return GitHubRepositoryLocator.createFromAccount(connectionSettings.getRefCatalog(), settings, false) != null;
	}

	/**
	 * Every settings object registered under the "github" provider name, as a raw Set that callers
	 * pass on unchanged.
	 */
	public static Set getSettingsSet(HostingServices repositoryContext) {
		return repositoryContext.getAll("github", GitHubSettings.class);
	}

	@Nullable
	public static GitHubRepositoryLocator findSettings(
			@NotNull ConnectionSettings connectionSettings,
			@NotNull HostingServices repositoryContext) {
		Set settings = getSettingsSet(repositoryContext);
		return GitHubRepositoryLocator.createFromAccount(connectionSettings.getRefCatalog(), settings, true);
	}

	@NotNull
	public static BlockResult createClient(
			boolean allowInteractiveProtocol,
			@NotNull HostingServices repositoryContext,
			@NotNull ConnectionSettings connectionSettings,
			@NotNull RepositoryId requestedRepositoryId,
			@NotNull CertificateStore certificateStore) throws ApiException3 {
		Set settings = getSettingsSet(repositoryContext);
		GitHubRepositoryLocator locator = GitHubRepositoryLocator.createFromAccount(connectionSettings.getRefCatalog(), settings, true);
		if(locator == null) {
			throw new ApiException3("GitHub configuration could not be detected.");
		}
		// Find the origin url
		ConfiguredRepository repositoryToUse = null;
		// The loop has no break, so if several entries share the requested id, the last one in
		// list order is used.
		List entries = locator.getEntries();
		Iterator it = entries.iterator();
		while(it.hasNext()) {
			ConfiguredRepository configuredRepository = (ConfiguredRepository) it.next();
			if(configuredRepository.getRepositoryId().equals(requestedRepositoryId)) {
				repositoryToUse = configuredRepository;
			}
		}
		// Reached when no configured entry matched, meaning the locator's list lacks the requested
		// repository.
		if(repositoryToUse == null) {
			throw new ApiException3("In-memory GitHub configuration seems to be outdated, please Refresh.");
		}
		repositoryToUse = Assertions.notNull(repositoryToUse);
		RemoteConfig defRemote = repositoryToUse.getRemoteConfig();
		CloneUrl originUrl = defRemote.getUrl();
		// ...and the corresponding configuration
		BlockResult result = GitHubRepositoryLocator.findRepositoryBySettings(defRemote.getUrl(), settings, true);
		if(result == null) {
			throw new ApiException3("GitHub configuration for '" + originUrl + "' could not be detected.");
		}
		GitHubSettings settings2 = (GitHubSettings) result.getSecond();
		String resultAccount = settings2.getAccount();
		AuthInfo resultPassword = settings2.getPassword();
		// Because && binds tighter than ||, this throws when the account is null, or when there is
		// neither a password nor an OAuth token.
		if(resultAccount == null || !resultPassword.hasPassword() && !resultPassword.hasOAuthToken()) {
			throw new ApiException3("GitHub credentials are not yet configured.");
		}
		boolean forced = allowInteractiveProtocol;
		// The certificate store reaches the prompts only when interactive use is allowed, and null
		// is passed otherwise.
		CertificateStore certificateStore2 = forced ? certificateStore : null;
		AuthPrompts prompts = AuthPrompts.of(certificateStore2);
		// A false result from authorize is treated as the user declining, not as a configuration
		// error.
		if(!resultPassword.authorize(prompts)) {
			throw new UserCancelledException();
		}
		GitHubConfig config = GitHubRepositoryLocator.createConfig(settings2, repositoryContext.getConfig());
		String secret = resultPassword.getSecret();
		// Unlike the prompts, the security code provider, connection context and client always get
		// the caller's certificate store.
		SecurityCodeProvider securityCodeProvider = new SecurityCodeProvider(certificateStore);
		ConnectionContext connectionContext = new ConnectionContext(repositoryContext.getTransport(), certificateStore);
		GitHubClient client = new GitHubClient(config, secret, securityCodeProvider, repositoryContext.getProxy(), connectionContext, repositoryContext.getUserAgent(), certificateStore);
		// The pair holds the commenter first and the account name second; addCommentForTarget
		// reads only the first.
		return new BlockResult(new PullRequestCommentService((RepositoryId) repositoryToUse.getRepositoryId(), client, settings2), resultAccount);
	}

	protected AbstractGitHubCommand(HostingServices context) {
		this.context = context;
	}

	public void addCommentForTarget(
			@NotNull ConnectionSettings connectionSettings,
			@NotNull RepositoryId repositoryId,
			@NotNull ClientSession clientSession,
			@NotNull ToolContextArg context,
			@NotNull ToolListenerArg listener,
			@NotNull ItemConsumer itemConsumer,
			@NotNull ProgressListener progressListener,
			@NotNull CancellationToken cancellationToken,
			@NotNull CertificateStore certificateStore) throws IOException, ApiException3 {
		// Always calls with interactive prompts allowed.
		BlockResult clientResult = createClient(true, this.context, connectionSettings, repositoryId, certificateStore);
		PullRequestCommentService commenter = (PullRequestCommentService) clientResult.getFirst();
		addComment(connectionSettings, commenter, clientSession, context, listener, itemConsumer, progressListener, cancellationToken, certificateStore);
	}

	@Override
	public void addCommentForSettings(
			@NotNull ConnectionSettings connectionSettings,
			@NotNull RepositoryHandle repositoryHandle,
			@NotNull ClientSession clientSession,
			@NotNull ToolContextArg context,
			@NotNull ToolListenerArg listener,
			@NotNull ItemConsumer itemConsumer,
			@NotNull ProgressListener progressListener,
			@NotNull CancellationToken cancellationToken,
			@NotNull CertificateStore certificateStore) throws IOException, ApiException3 {
		// The handle is cast to RepositoryId, so any other handle type fails here with a
		// ClassCastException.
		addCommentForTarget(connectionSettings, (RepositoryId) repositoryHandle, clientSession, context, listener, itemConsumer, progressListener, cancellationToken, certificateStore);
	}
}
