/*
 * Registers GitHub as a refresh provider. It names itself, answers configuration and remote checks
 * through AbstractGitHubCommand and GitHubProvider, and creates the refresher.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class GitHubServiceFactory
  implements RefreshProvider
{
  @Override
  public String getName()
  {
    return "GitHub";
  }
  
  /**
   * The refresher is a ProjectRefresh built from the connection, sink, failure-display flag,
   * optional repository filter, hosting services and certificate store.
   */
  @Override
  @NotNull
  public Refreshable createRefresher(ConnectionSettings connectionSettings, boolean paramBoolean, Set set, RefreshOptions2 refreshOptions, RefreshSink refreshSink, HostingServices hostingServices, CertificateStore certificateStore)
  {
    ProjectRefresh projectRefresh = new ProjectRefresh(connectionSettings, refreshSink, paramBoolean, set, hostingServices, certificateStore);
    if (projectRefresh == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return projectRefresh;
  }
  
  /**
   * True when findable GitHub settings exist for the connection. Otherwise ProjectRefresh would
   * only complete its sink with no result.
   */
  @Override
  public boolean isConfigured(@NotNull ConnectionSettings connectionSettings, @NotNull HostingServices hostingServices)
  {
    if (connectionSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (hostingServices == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    return AbstractGitHubCommand.hasSettings(connectionSettings, hostingServices);
  }
  
  /**
   * Delegates to GitHubProvider's check for a GitHub remote in the catalog.
   */
  @Override
  public boolean supportsRepository(@NotNull RefCatalog refCatalog)
  {
    if (refCatalog == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    return GitHubProvider.hasGitHubRemote(refCatalog);
  }
  
  /**
   * Returns GitHubProvider's shared account type.
   */
  @Override
  public ProviderKind getDefaultOptions()
  {
    return GitHubProvider.accountType;
  }
}
