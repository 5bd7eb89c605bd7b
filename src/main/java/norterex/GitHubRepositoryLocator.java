/*
 * Maps git remote URLs to GitHub owner/repository ids using a set of GitHubSettings, and turns
 * settings into a GitHubConfig. createFromAccount runs findMatchingRepository on each remote. That
 * method calls findRepositoryBySettings to pick settings and a path, strips .git and .wiki
 * suffixes, and parses the path into a RepositoryId. All logging goes through isLogging, so
 * verbose adds output only when debug logging is on.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitHubRepositoryLocator
  extends RepositoryConfig {
  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.github.config");

  @Nullable
  public static GitHubRepositoryLocator createFromAccount(@NotNull RefCatalog root, @NotNull Set settings, boolean verbose) {
    if (isLogging(verbose)) {
      LOG.log("Creating configuration ... ");
    }

    // Collects one ConfigEntry per remote that resolves; remotes with no matching settings or an
    // unparsable path are skipped.
    List<Object> accounts = new ArrayList();
    for (RemoteConfig entry : (List<RemoteConfig>)root.getRemotes()) {
      BlockResult result = findMatchingRepository(entry.getUrl(), settings, verbose);
      if (result == null) continue;
      accounts.add(new ConfigEntry(entry, (RepositoryHandle)result.getFirst()));
    }

    // Returns null rather than an empty locator when no remote matched.
    return accounts.size() > 0 ? new GitHubRepositoryLocator(accounts) : null;
  }

  @Nullable
  public static BlockResult findMatchingRepository(@NotNull CloneUrl cloneUrl, @NotNull Set settings, boolean verbose) {
    if (isLogging(verbose)) LOG.log(" for " + cloneUrl);
    BlockResult result = findRepositoryBySettings(cloneUrl, settings, verbose);
    if (result == null) {
      if (isLogging(verbose)) LOG.log(" ... null");
      return null;
    }

    GitHubSettings ghSettings = (GitHubSettings)result.getSecond();
    String relativePath = ((RepoPath)result.getFirst()).getPath();
    if (isLogging(verbose)) {
      LOG.log(" ... settings=" + ghSettings);
      LOG.log(" ... relativeString=" + relativePath);
    }

    // .git is stripped before .wiki, so 'octo/app.wiki.git' becomes 'octo/app.wiki' and then
    // 'octo/app', while 'octo/app.git.wiki' ends as 'octo/app.git'.
    if (relativePath.endsWith(".git")) relativePath = relativePath.substring(0, relativePath.length() - ".git".length());
    if (relativePath.endsWith(".wiki")) relativePath = relativePath.substring(0, relativePath.length() - ".wiki".length());

    RepositoryId handle = parseRepositoryId(RepoPath.parse(relativePath));
    if (isLogging(verbose)) LOG.log(" ... repositoryId=" + handle);
    // A path that does not have exactly an owner and a repository below the root gives a null id,
    // and so a null result.
    return handle == null ? null : new BlockResult(handle, ghSettings);
  }

  @Nullable
  public static BlockResult findRepositoryBySettings(@NotNull CloneUrl cloneUrl,
                                                     @NotNull Set<GitHubSettings> settings, boolean verbose) {
    if (isLogging(verbose)) LOG.log(" ... url = " + cloneUrl);
    String urlHost = cloneUrl.getHost(false);
    if (isLogging(verbose)) LOG.log(" ... urlHost = " + urlHost);
    // A URL without a host can't be matched against any settings.
    if (urlHost == null) {
      if (isLogging(verbose)) LOG.log(" ... urlHost = null");
      return null;
    }
    if (hostMatches(cloneUrl, CloneUrl.parse("http://github.com"), true)) {
      // github.com: prefer settings whose account equals the URL owner, then the path's owner name, then any
      String account = cloneUrl.getOwner();
      List<BlockResult> defaultAccount = new ArrayList<BlockResult>();
      List<BlockResult> accountNameMatch = new ArrayList<BlockResult>();
      List<BlockResult> noAccount = new ArrayList<BlockResult>();
      for (GitHubSettings entry : settings) {
        if (isLogging(verbose)) LOG.log(" ... checking settings for " + entry.getRootUrl());
        // For github.com, only settings without a root URL are considered; any with one are
        // skipped here.
        if (entry.getRootUrl() != null) continue;
        if (isLogging(verbose)) LOG.log(" ... settings " + entry + " found.");
        RepoPath path =  cloneUrl.getPath();
        if (path == null) continue;
        RepoPath accountPath = path.getOwnerPath();
        // For github.com the whole URL path is paired with the settings, not a path relative to a
        // root.
        BlockResult match = new BlockResult(path, entry);
        if (accountPath != null) {
          String settingsAccount = entry.getAccount();
          if (Objects.equals(account, settingsAccount)) {
            defaultAccount.add(match);
            continue;
          }
          if (Objects.equals(accountPath.getName(), settingsAccount)) {
            accountNameMatch.add(match);
            continue;
          }
          noAccount.add(match);
          continue;
        }
        noAccount.add(match);
      }
      // Within a bucket the first entry wins, so among several equal matches the choice follows
      // the iteration order of the settings set.
      if (defaultAccount.size() > 0) {
        return defaultAccount.get(0);
      }
      if (accountNameMatch.size() > 0) {
        return accountNameMatch.get(0);
      }
      if (noAccount.size() > 0) {
        return noAccount.get(0);
      }
      return null;
    }
    // For other hosts, the first settings whose root URL shares the host and yields a non-null
    // relative path win, and that relative path is returned.
    for (GitHubSettings entry : settings) {
      CloneUrl settingsUrl = entry.getRootUrl();
      if (isLogging(verbose)) LOG.log(" ... checking settings for " + settingsUrl);
      if (settingsUrl == null) {
        if (isLogging(verbose)) LOG.log(" ... is null");
        continue;
      }
      if (!hostMatches(cloneUrl, settingsUrl, false)) {
        if (isLogging(verbose)) LOG.log(" ... hosts not equal");
        continue;
      }

      RepoPath path =  cloneUrl.getPath();
      if (path == null) {
        LOG.log(" ... path is null");
        continue;
      }
      // A null result means the URL path does not relativize against the settings' root path, so
      // these settings are skipped.
      RepoPath relativePath = path.relativize(settingsUrl.getPath());
      if (isLogging(verbose)) LOG.log(" ... relativePath=" + relativePath);
      if (relativePath == null) {
        continue;
      }

      if (isLogging(verbose)) LOG.log(" ... settings " + entry + " found.");
      return new BlockResult(relativePath, entry);
    }

    if (isLogging(verbose)) LOG.log(" ... no settings found.");
    return null;
  }

  @NotNull
  public static GitHubConfig createConfig(@NotNull GitHubSettings gitHubSettings, @NotNull LicenseInfo licenseInfo) throws ApiException3 {
    CloneUrl rootUrl =  gitHubSettings.getRootUrl();
    CloneUrl apiUrl = gitHubSettings.getApiUrl();
    // A missing root or API URL selects public github.com, which needs no enterprise license.
    if (rootUrl == null || apiUrl == null) return GitHubConfig.createDefault(toCloneProtocol(gitHubSettings.isUseSshUrl()));
    // Any other server counts as GitHub Enterprise and fails with ApiException3 unless the license
    // supports it.
    if (!licenseInfo.supportsEnterprise()) {
      throw new ApiException3("The non-commercial edition does not support GitHub Enterprise.");
    }

    AuthInfo authInfo = gitHubSettings.getSslClientCertificatePassword();
    // The client certificate file fills the directory slot, the login comes from the certificate
    // password info, and no token is set.
    return GitHubConfig.create(rootUrl, apiUrl, gitHubSettings.getSslClientCertificate(), authInfo.getLogin(), null, toCloneProtocol(gitHubSettings.isUseSshUrl()));
  }

  private GitHubRepositoryLocator(@NotNull List list) {
    super(list);
  }

  private static boolean isLogging(boolean verbose) {
    // && binds tighter than ||, so this is true when logging is enabled, or when verbose is set
    // and debug is enabled.
    return LOG.isEnabled() || verbose && LOG.isDebugEnabled();
  }

  // accepts only paths of the form <owner>/<repository> directly below the root
  @Nullable
  private static RepositoryId parseRepositoryId(@NotNull RepoPath path) {
    // For 'octo/app' the parent is 'octo' and its parent is the root, giving owner octo and
    // repository app. 'a/b/c' fails the root check and yields null.
    RepoPath parent = path.getParent();
    if (parent == null) return null;
    RepoPath realm = parent.getParent();
    if (!RepoPath.ROOT.equals(realm)) return null;
    return new RepositoryId(parent.getName(), path.getName());
  }
}
