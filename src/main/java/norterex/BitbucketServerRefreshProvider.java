/*
 * Connects the Bitbucket Server back end to the refresh framework. It supplies a display name and
 * default settings, and asks RepositoryApiFactory whether a connection can be used.
 * createRefresher builds a ProjectRefresher, which performs the pull-request refresh for a given
 * connection and sends its results to the supplied sink.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class BitbucketServerRefreshProvider implements RefreshProvider {
   public BitbucketServerRefreshProvider() {
   }

   @Override
   public String getName() {
      return "Bitbucket Server";
   }

   @Override
   public ProviderKind getDefaultOptions() {
      return BitbucketPullRequestPlugin.DEFAULT_SETTINGS;
   }

   @Override
   @NotNull
   public Refreshable createRefresher(ConnectionSettings config, boolean showErrors, Set allowedRepositories, RefreshOptions2 refreshOptions, RefreshSink resultSink, HostingServices repositoryContext, CertificateStore dialogContext) {
      // A null allowedRepositories set lets the refresher visit every configured repository,
      // because ProjectRefresher.isRepositoryAllowed treats null as no filter.
      ProjectRefresher refresher = new ProjectRefresher(config, resultSink, showErrors, allowedRepositories, repositoryContext, dialogContext);
      if (refresher == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return refresher;
      }
   }

   @Override
   public boolean isConfigured(@NotNull ConnectionSettings config, @NotNull HostingServices repositoryContest) {
      if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (repositoryContest == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // A connection counts as configured when the API factory accepts it in this context; the
         // null checks above throw before the factory is asked.
         return RepositoryApiFactory.accepts(config, repositoryContest);
      }
   }

   @Override
   public boolean supportsRepository(@NotNull RefCatalog refCatalog) {
      if (refCatalog == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else {
         // No ref catalog is reported as supported; only a null catalog gets an exception instead
         // of false.
         return false;
      }
   }
}
