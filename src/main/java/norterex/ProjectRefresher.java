/*
 * Refreshes incoming pull requests for each allowed repository in the loaded Bitbucket Server
 * configuration, one repository at a time, and streams the growing result to a RefreshSink.
 * refresh loads the configuration, then for each repository builds an API, fetches its pull
 * requests and publishes a snapshot of everything gathered so far. ProjectListListener feeds the
 * same sink with pages during each fetch. An abort or cancellation stops quietly; an I/O or API
 * failure stops the loop after handleFailure queues a null publish and, at most once, an error
 * dialog.
 */
package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ProjectRefresher implements Refreshable {
   private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.stash.project.refresh");
   /**
    * Package-visible together with resultSink so that ProjectListListener can publish pages for
    * this connection.
    */
   final ConnectionSettings config;
   private final Set allowedRepositories;
   private final HostingServices repositoryContext;
   private final CertificateStore dialogContext;
   final RefreshSink resultSink;
   private final boolean showErrors;
   /**
    * Starts equal to showErrors and is cleared inside the deferred task of handleFailure, so this
    * refresher shows at most one failure dialog.
    */
   private boolean errorDialogPending;

   public ProjectRefresher(@NotNull ConnectionSettings config, @NotNull RefreshSink resultSink, boolean showErrors, @Nullable Set allowedRepositories, @NotNull HostingServices repositoryContext, @NotNull CertificateStore dialogContext) {
      if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (resultSink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (repositoryContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if (dialogContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      } else {
         this.config = config;
         this.showErrors = showErrors;
         this.errorDialogPending = showErrors;
         this.allowedRepositories = allowedRepositories;
         this.repositoryContext = repositoryContext;
         this.dialogContext = dialogContext;
         this.resultSink = resultSink;
      }
   }

   @Override
   public void refresh(@NotNull TextSink sink, @NotNull CancellationToken token) {
      if (sink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (token == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // The pending-dialog flag is passed as showErrors, so a missing configuration raises a
         // message only while no failure dialog has been shown.
         StashConfigLoader configuration = PullRequestRefresher.findConfiguration(this.config, this.repositoryContext, this.errorDialogPending, this.dialogContext);
         if (configuration == null) {
            // Even with no configuration the sink receives a null result, so it learns that the
            // refresh ended without data.
            Resolver.runLater(() -> {
               this.resultSink.publish(this.config, null, false, null);
            }, this.resultSink);
         } else {
            // Accumulates pull requests across repositories; because it is a set, an item equal to
            // one already collected is kept once.
            Set result = new HashSet();
            boolean incomplete = false;
            List repositories = StashConfigLoader.getRepositories(configuration);

            for (BitbucketRepoId handle : (List<BitbucketRepoId>)repositories) {
               // A repository outside the allow-list is logged and skipped; the loop then moves on
               // without any API call for it.
               if (!this.isRepositoryAllowed(handle)) {
                  LOG.info("Skipping refreshing of '" + handle + "'.");
               } else {
                  LOG.debug("Refreshing repository '" + handle + "'.");

                  try {
                     if (false) {
                        throw (AbortException)null;
                     }

                     if (false) {
                        throw (IOException)null;
                     }

                     // Each repository gets its own API object; the cancellation check right after
                     // it stops the run before any pull-request fetch.
                     BitbucketPullRequestService service = (BitbucketPullRequestService)RepositoryApiFactory.createApi(this.showErrors, this.repositoryContext, this.config, handle, this.dialogContext).getApi();
                     CancelledException.throwIfCancelled(token);
                     sink.setText("Reading incoming pull requests from '" + handle.getFullName() + "'.");
                     // The listener publishes pages as they arrive; the returned page holds the
                     // wrapped items for the whole fetch.
                     PullRequestPage pullRequests = PullRequestRefresher.fetchPullRequests(service, new ProjectListListener(this));
                     result.addAll(pullRequests.getItems());
                     // Once any repository reports a truncated list, the flag stays true for the
                     // rest of the run.
                     incomplete |= pullRequests.isIncomplete();
                     // Copies are needed because the publish runs later while result keeps
                     // growing. For example, after A gives 3 items and B gives 2, the second
                     // publish carries exactly those 5, even if C's items were already added when
                     // it runs.
                     Set snapshot = new HashSet(result);
                     boolean snapshotIncomplete = incomplete;
                     Resolver.runLater(() -> {
                        this.resultSink.publish(this.config, snapshot, snapshotIncomplete, null);
                     }, this.resultSink);
                  } catch (AbortException | CancelledException e) {
                     return;
                  } catch (IOException e) {
                     // handleFailure returns false, so the first I/O or API failure ends the whole
                     // run and later repositories are not refreshed.
                     if (!this.handleFailure(e)) {
                        return;
                     }
                  } catch (ApiException e) {
                     if (!this.handleFailure(e)) {
                        return;
                     }
                  }
               }
            }

         }
      }
   }

   private boolean isRepositoryAllowed(BitbucketRepoId repositoryHandle) {
      // Membership depends on BitbucketRepoId equality within the supplied set.
      return this.allowedRepositories == null || this.allowedRepositories.contains(repositoryHandle);
   }

   /**
    * Logs the failure and queues a null publish that clears the sink's results. The dialog flag is
    * tested and cleared inside the deferred task, so its value at run time decides whether a
    * dialog appears.
    */
   private boolean handleFailure(Exception e) {
      LOG.error(e.getMessage(), e);
      Resolver.runLater(() -> {
         if (this.errorDialogPending) {
            Dialogs.showAsync("Bitbucket Server", "Refresh failed.", "Probably your Bitbucket Server configuration is invalid.", false, this.dialogContext);
            this.errorDialogPending = false;
         }

         this.resultSink.publish(this.config, null, false, null);
      }, this.resultSink);
      // Returning false tells refresh to stop the repository loop.
      return false;
   }
}
