/*
 * Base for Bitbucket pull-request actions: process resolves the Bitbucket settings that match the
 * connection's remotes, builds an authenticated pull-request API for the given repository, and
 * hands it to the subclass's execute. The static helpers find the settings registered under the
 * "bitbucket" provider id in the shared HostingServices. createConnection is the helper that
 * checks the account and credentials and may use the certificate store. The HostingServices passed
 * to the constructor is the only state kept, and every process call reuses it.
 */
package norterex;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class BitbucketActionBase implements PullRequestMerger {
  private final HostingServices config;

  /**
   * Subclass hook that process runs only after a connection has been built and authenticated; api
   * is already bound to the repository that was passed to process.
   */
  protected abstract void execute(@NotNull ConnectionSettings target, @NotNull BitbucketPullRequestApi api, @NotNull ClientSession session, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) throws ApiException3;

  /**
   * True when any of the connection's remotes matches a registered Bitbucket configuration; unlike
   * getProvider, it passes false as the lookup's third argument.
   */
  public static boolean hasProvider(@NotNull ConnectionSettings connection, @NotNull HostingServices context) {
    BitbucketLookup lookup = BitbucketLookup.find(connection.getRemotes(), getBitbucketConfigs(context), false);
    return lookup != null;
  }

  /**
   * The id "bitbucket" is the same string that BitbucketSettings.getProviderId returns, so the two
   * must stay equal for lookups to find those settings.
   */
  public static Set getBitbucketConfigs(HostingServices context) {
    return context.getConfigs("bitbucket", BitbucketSettings.class);
  }

  /**
   * Returns null when no remote matches, so callers must check the result before using it.
   */
  @Nullable
  public static BitbucketLookup getProvider(@NotNull ConnectionSettings connection, @NotNull HostingServices context) {
    return BitbucketLookup.find(connection.getRemotes(), getBitbucketConfigs(context), true);
  }

  /**
   * Because the loop does not stop at a match, the last entry whose repository equals the argument
   * wins. The entry's remote URL is then matched again against all Bitbucket settings to find the
   * account and token. When prompt is false, the certificate helper receives null in place of the
   * store.
   */
  @NotNull
  public static HostingConnection createConnection(boolean prompt, @NotNull HostingServices context, @NotNull ConnectionSettings connection, @NotNull RepoRef repository, @NotNull CertificateStore certificates) throws ApiException3 {
    Set configs = getBitbucketConfigs(context);
    BitbucketLookup provider = BitbucketLookup.find(connection.getRemotes(), configs, true);
    if (provider == null) {
      throw new ApiException3("Bitbucket configuration could not be detected.");
    } else {
      ConfigEntry configuration = null;
      List<ConfigEntry> configurations = provider.getEntries();
      Iterator iterator = configurations.iterator();

      while(iterator.hasNext()) {
        ConfigEntry config = (ConfigEntry)iterator.next();
        if (((RepoRef)config.getRepository()).equals(repository)) {
          configuration = config;
        }
      }

      // no configuration matches the repository: fall back to the first one
      if (configuration == null) {
        // The size is never negative, so this fires only for an empty entry list, meaning the
        // lookup result is stale.
        if (configurations.size() <= 0) {
          throw new ApiException3("In-memory Bitbucket configuration seems to be outdated, please Refresh.");
        }

        configuration = provider.getEntries().get(0);
      }

      RemoteConfig remoteConfig = Assertions.notNull(configuration).getRemoteConfig();
      CloneUrl repoHost = remoteConfig.getUrl();
      // The settings that supply credentials are chosen by the selected entry's URL, and getSecond
      // of the result is taken as the BitbucketSettings.
      RefResult config = BitbucketLookup.findForUrl(remoteConfig.getUrl(), configs, true);
      if (config == null) {
        throw new ApiException3("Bitbucket configuration for '" + repoHost + "' could not be detected.");
      } else {
        BitbucketSettings bitbucketConfig = (BitbucketSettings)config.getSecond();
        String owner = bitbucketConfig.getAccount();
        AuthInfo auth = bitbucketConfig.getValidToken();
        // An account plus either a password or an OAuth token is required; otherwise the
        // credentials error below is thrown without any authentication attempt.
        if (owner != null && (auth.hasPassword() || auth.hasOAuthToken())) {
          // A false result from authenticate is reported as the user cancelling, not as an API
          // error.
          if (!auth.authenticate(CertificateHelper.forStore(prompt ? certificates : null))) {
            throw new UserCancelledException();
          } else {
            BitbucketHost repoHost3 = BitbucketLookup.getHost(bitbucketConfig);
            OAuthCredentials oAuthCredentials = new OAuthCredentials(context.getAuthContext(), certificates);
            BitbucketRestClient apiClient = new BitbucketRestClient(repoHost3, bitbucketConfig, context.getClientContext(), context.getEnvironment(), oAuthCredentials, certificates);
            // The returned connection pairs the repository-bound API with the configured account
            // name.
            return new HostingConnection(new BitbucketPullRequestApi(repository, apiClient, bitbucketConfig), owner);
          }
        } else {
          throw new ApiException3("Bitbucket credentials are not yet configured.");
        }
      }
    }
  }

  protected BitbucketActionBase(@NotNull HostingServices context) {
    this.config = context;
  }

  /**
   * Always calls createConnection with prompt true. Exceptions thrown while connecting propagate
   * before execute runs, so subclasses never see an unauthenticated api.
   */
  public void process(@NotNull ConnectionSettings connection, @NotNull RepoRef repository, @NotNull ClientSession session, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) throws ApiException3 {
    RefResult connectionResult = createConnection(true, this.config, connection, repository, certificates);
    BitbucketPullRequestApi connection1 = (BitbucketPullRequestApi)connectionResult.getFirst();
    this.execute(connection, connection1, session, toolContext, listener, consumer, progress, cancellation, certificates);
  }

  /**
   * Casts the handle to RepoRef and delegates to the overload above.
   */
  @Override
  public void process(@NotNull ConnectionSettings connection, @NotNull RepositoryHandle handle, @NotNull ClientSession session, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener, @NotNull ItemConsumer consumer, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation, @NotNull CertificateStore certificates) throws ApiException3 {
    this.process(connection, (RepoRef)handle, session, toolContext, listener, consumer, progress, cancellation, certificates);
  }
}
