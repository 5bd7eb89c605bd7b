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
  
  @Override
  @NotNull
  public Refreshable createRefresher(ConnectionSettings paramConnectionSettings, boolean paramBoolean, Set paramSet, RefreshOptions2 paramRefreshOptions2, RefreshSink paramRefreshSink, HostingServices paramRepositoryContext2, CertificateStore paramCertificateStore)
  {
    ProjectRefresh localProjectRefresh = new ProjectRefresh(paramConnectionSettings, paramRefreshSink, paramBoolean, paramSet, paramRepositoryContext2, paramCertificateStore);
    if (localProjectRefresh == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0]));
    }
    return localProjectRefresh;
  }
  
  @Override
  public boolean isConfigured(@NotNull ConnectionSettings paramConnectionSettings, @NotNull HostingServices paramRepositoryContext2)
  {
    if (paramConnectionSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    if (paramRepositoryContext2 == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "1" }));
    }
    return AbstractGitHubCommand.hasSettings(paramConnectionSettings, paramRepositoryContext2);
  }
  
  @Override
  public boolean supportsRepository(@NotNull RefCatalog paramRefCatalog)
  {
    if (paramRefCatalog == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    }
    return GitHubProvider.hasGitHubRemote(paramRefCatalog);
  }
  
  @Override
  public ProviderKind getDefaultOptions()
  {
    return GitHubProvider.accountType;
  }
}
