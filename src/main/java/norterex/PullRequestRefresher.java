/*
 * Performs a full Bitbucket Server refresh into the plugin store, covering incoming and outgoing
 * pull requests and their activities and inline comments, one repository at a time. refresh
 * indexes the store's current entries by repository, opens an API handle per known repository, and
 * reads a map from pull-request number to RemoteUser over one client session. For each refreshed
 * repository it then clears old entries, fetches fresh ones, pushes a deduplicated set to the
 * store and merges new activities with earlier ones. Error messages gather in one buffer on the
 * store, and once the main try block is entered the completion callback runs in its finally block.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestRefresher implements Refreshable {
   private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.stash.log.refresh");
   /**
    * Both limits are read once when the class loads and serve as page sizes for every pull-request
    * and activity fetch.
    */
   private static final int PULL_REQUEST_PAGE_LIMIT = new StashPullRequestLimit().getValue();
   private static final int COMMENT_PAGE_LIMIT = new ServerCommentPageLimit().getValue();
   private final ConnectionSettings config;
   private final BitbucketPullRequestPlugin store;
   private final Set allowedRepositories;
   private final RefreshOptions2 refreshOptions;
   private final HostingServices repositoryContext;
   private final CertificateStore dialogContext;
   private final CommentProcessorRunner refreshCompletion;
   private final boolean showErrors;
   /**
    * Begins as showErrors and is cleared after the first failure dialog, so later failures only
    * extend the stored error message.
    */
   private boolean errorDialogPending;

   @Nullable
   public static StashConfigLoader findConfiguration(@NotNull ConnectionSettings config, @NotNull HostingServices repositoryContext, boolean showErrors, @NotNull CertificateStore dialogContext) {
      if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (repositoryContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (dialogContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else {
         // A null configuration is logged and, when showErrors is true, reported by an
         // asynchronous message; callers must read the null return as "not configured".
         StashConfigLoader stashConfig = RepositoryApiFactory.loadConfiguration(config, repositoryContext);
         if (stashConfig == null) {
            LOG.info("Configuration is null.");
            if (showErrors) {
               Dialogs.showAsyncMessage("Bitbucket Server", "Bitbucket Server is not configured.", "You can configure your Bitbucket Server account in the Preferences.", false, dialogContext);
            }

            return null;
         } else {
            return stashConfig;
         }
      }
   }

   @NotNull
   public static PullRequestPage fetchPullRequests(BitbucketPullRequestService service, @Nullable PullRequestListListener listener) {
      BitbucketRepoId repository = service.getRepository();
      // The forwarder wraps each streamed page for the listener, and the final page is wrapped
      // again below, so the listener and the caller each get their own PullRequestNode objects.
      PullRequestPage result = service.getPullRequests(PULL_REQUEST_PAGE_LIMIT, new PullRequestListForwarder(listener, repository));
      // The raw page's incomplete flag carries over unchanged. The item count can grow, because a
      // request whose head is in the same repository yields two nodes.
      PullRequestPage wrapped = new PullRequestPage(wrapPullRequests(repository, result.getItems()), result.isIncomplete());
      if (wrapped == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return wrapped;
      }
   }

   public PullRequestRefresher(@NotNull ConnectionSettings config, @NotNull BitbucketPullRequestPlugin store, boolean showErrors, @Nullable Set allowedRepositories, @NotNull RefreshOptions2 refreshOptions, @NotNull CommentProcessorRunner refreshCompletion, @NotNull HostingServices repositoryContext, @NotNull CertificateStore dialogContext) {
      if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (store == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (refreshOptions == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else if (refreshCompletion == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
      } else if (repositoryContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
      } else if (dialogContext == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
      } else {
         this.config = config;
         this.store = store;
         this.showErrors = showErrors;
         this.errorDialogPending = showErrors;
         this.allowedRepositories = allowedRepositories;
         this.refreshOptions = refreshOptions;
         this.repositoryContext = repositoryContext;
         this.dialogContext = dialogContext;
         this.refreshCompletion = refreshCompletion;
      }
   }

   @Override
   public void refresh(@NotNull TextSink sink, @NotNull CancellationToken token) {
      if (sink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (token == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         // Clears the previous run's error message first, so only this run's failures appear.
         this.store.setErrorMessage((String)null);
         StashConfigLoader stashConfig = (StashConfigLoader)this.store.getConfiguration();
         // Without a configuration the store is reset and the completion callback is not called,
         // because the try block is never entered.
         if (stashConfig == null) {
            this.store.reset();
         } else {
            StringBuilder errorBuffer = new StringBuilder();
            // mergedEntries holds PullRequestNodes per repository, seeded from the store's pending
            // entries. prevImportantEntries holds the store's current activities, and
            // newImportantEntries collects the activities fetched in this run.
            MultiMap mergedEntries = MultiMap.create();
            MultiMap prevImportantEntries = MultiMap.create();
            MultiMap newImportantEntries = MultiMap.create();
            // Maps a repository id to the handle of its API; base repositories of fetched requests
            // are added later.
            Map repoHandles = new HashMap();
            Set oldPulls = this.store.getPending();
            if (oldPulls != null) {
               for (PullRequestNode pr : (Set<PullRequestNode>)oldPulls) {
                  mergedEntries.put(pr.getRepository(), pr);
               }
            }

            Set oldActivities = this.store.getPulls();
            if (oldActivities != null) {
               for (ActivityItem2 activity : (Set<ActivityItem2>)oldActivities) {
                  prevImportantEntries.put(activity.getRepositoryId(), activity);
               }
            }

            try {
               // Insertion order puts configured repositories first, then those known only from
               // earlier activities, then allowed ones; duplicates collapse into one.
               Set repositoryIds = new LinkedHashSet();
               repositoryIds.addAll(StashConfigLoader.getRepositories(stashConfig));
               repositoryIds.addAll(prevImportantEntries.keySet());
               if (this.allowedRepositories != null) {
                  repositoryIds.addAll(this.allowedRepositories);
               }

               for (BitbucketRepoId id : (Set<BitbucketRepoId>)repositoryIds) {
                  LOG.info("Creating RepositoryAPI for " + id);

                  // A cancellation here aborts the whole refresh. An API error is recorded, and
                  // because handleFailure returns true the loop goes on, leaving that id without a
                  // handle.
                  try {
                     repoHandles.put(id, RepositoryApiFactory.createApi(this.showErrors, this.repositoryContext, this.config, id, this.dialogContext).getHandle());
                  } catch (CancelledException e) {
                     LOG.info(" ... cancelled");
                     return;
                  } catch (ApiException e) {
                     if (!this.handleFailure(e, errorBuffer, this.store)) {
                        LOG.info(" ... " + e.getMessage());
                        return;
                     }
                  }
               }

               // The client environment is used twice: the session reads remoteUsers for
               // source-side commit lookup, and clientGlobals drives the ref fetch in
               // resolveSourceRefs.
               ClientEnvironmentFactory clientFactory = new ClientEnvironmentFactory(this.repositoryContext.getSettings(), false, this.dialogContext);
               ClientGlobals clientGlobals = clientFactory.createClientEnvironmentGlobals();

               Map remoteUsers;
               try {
                  // The session is closed whether the read succeeds or fails. If the read failed,
                  // an error from close is attached to the original exception as suppressed rather
                  // than replacing it.
                  ClientSession session = clientFactory.openSession(this.config, 2);
                  Throwable primaryException = null;

                  try {
                     remoteUsers = BitbucketPullRequestPlugin.readPullRequests(session);
                  } catch (Throwable e) {
                     primaryException = e;
                     throw e;
                  } finally {
                     if (session != null) {
                        if (primaryException != null) {
                           try {
                              session.close();
                           } catch (Throwable closeException) {
                              primaryException.addSuppressed(closeException);
                           }
                        } else {
                           session.close();
                        }
                     }

                  }
               } catch (ApiException e) {
                  // A failure to read the pull-request map is recorded and ends the refresh; the
                  // finally block still reports completion.
                  this.handleFailure(e, errorBuffer, this.store);
                  return;
               }

               Set ids;
               // Only configured repositories are refreshed, or exactly the allowed set when one
               // is given; the wider repositoryIds set served only to build handles.
               if (this.allowedRepositories == null) {
                  ids = new HashSet(StashConfigLoader.getRepositories(stashConfig));
               } else {
                  ids = this.allowedRepositories;
               }

               for (BitbucketRepoId repository : (Set<BitbucketRepoId>)ids) {
                  LOG.debug("Refreshing repository '" + repository + "'.");
                  // This repository's entries are cleared up front, so a repository that fails
                  // keeps nothing from the earlier store contents.
                  mergedEntries.clear(repository);
                  newImportantEntries.clear(repository);

                  try {
                     if (false) {
                        throw (AbortException)null;
                     }

                     BitbucketPullRequestService service = (BitbucketPullRequestService)RepositoryApiFactory.createApi(this.showErrors, this.repositoryContext, this.config, repository, this.dialogContext).getApi();
                     sink.setText("Reading repository info from '" + repository.getFullName() + "'.");
                     PullRequestTarget status = service.getRepositoryInfo();
                     CancelledException.throwIfCancelled(token);
                     mergedEntries.clear(repository);
                     sink.setText("Reading incoming pull requests from '" + repository.getFullName() + "'.");
                     PullRequestPage pullRequests = fetchPullRequests(service, (PullRequestListListener)null);
                     // Requests whose head lacks a clone URL get a head pointing at the server's
                     // internal pull-request ref, but only when that ref points at the expected
                     // commit.
                     pullRequests = resolveSourceRefs(pullRequests, this.config, clientGlobals);
                     mergedEntries.putAll(repository, pullRequests.getItems());
                     CancelledException.throwIfCancelled(token);
                     sink.setText("Reading outgoing pull requests from '" + repository.getFullName() + "'.");
                     // fetchOutgoingPullRequests lists pull requests in the repository named by
                     // status whose head lies in the repository that status identifies.
                     PullRequestPage pullRequestsOut = fetchOutgoingPullRequests(status, service);
                     mergedEntries.putAll(repository, pullRequestsOut.getItems());
                     CancelledException.throwIfCancelled(token);
                     // After each repository the store receives the nodes gathered so far, limited
                     // to configured repositories. The run is marked incomplete when either the
                     // incoming or the outgoing list was cut off.
                     this.store.refresh(this.config, selectUniqueItems(mergedEntries, stashConfig), pullRequests.isIncomplete() || pullRequestsOut.isIncomplete(), this.refreshOptions);
                     CancelledException.throwIfCancelled(token);
                     sink.setText("Reading comments from '" + repository.getFullName() + "'.");
                     boolean incompleteComments = false;

                     for (PullRequestNode entry : (Set<PullRequestNode>)mergedEntries.get(repository)) {
                        ChangeInfo pull = entry.getPullRequest();
                        BitbucketRepoId pullId = (BitbucketRepoId)pull.getBaseRef().getRepositoryId();
                        GitObjectId commitId;
                        // A source node is used only when remoteUsers has an entry for its number
                        // whose name matches the head commit endpoint, and that entry's commit id
                        // is then used. For example, request 42 with no entry is skipped. Other
                        // nodes use the head commit directly.
                        if (entry.isSource()) {
                           RemoteUser remoteUser = (RemoteUser)remoteUsers.get(pull.getNumber());
                           if (remoteUser == null || !((CommitEndpoint)pull.getHeadRef().getCommit()).matches(remoteUser.getName())) {
                              continue;
                           }

                           commitId = remoteUser.getCommitId();
                        } else {
                           commitId = ((CommitEndpoint)entry.getPullRequest().getHeadRef().getCommit()).getCommitId();
                        }

                        // Activities are fetched through the request's base repository, which can
                        // differ from the repository being refreshed.
                        PullRequestPage comments = service.forRepository(pullId).getActivities(pull, commitId, COMMENT_PAGE_LIMIT);
                        newImportantEntries.putAll(repository, new ArrayList(comments.getItems()));
                        incompleteComments |= comments.isIncomplete();
                        // Inline comments are stored in the same per-repository collection as the
                        // activity items and are merged with them later.
                        newImportantEntries.putAll(repository, new ArrayList(service.forRepository(pullId).getInlineComments(pull, commitId)));
                        // Registers the base repository under the same handle as the refreshed
                        // repository, because its activities were fetched through this
                        // repository's API.
                        repoHandles.put(pullId, repoHandles.get(repository));
                     }

                     CancelledException.throwIfCancelled(token);
                     // New activities replace earlier ones with the same id, and earlier
                     // activities with no new match are kept. incompleteComments is passed as the
                     // last flag.
                     this.store.update(mergeItems(newImportantEntries, prevImportantEntries), repoHandles, incompleteComments);
                     CancelledException.throwIfCancelled(token);
                  } catch (AbortException | CancelledException e) {
                     LOG.error(e.getMessage(), e);
                     return;
                  } catch (IOException e) {
                     // On an I/O or API failure this repository's entries are dropped, and because
                     // handleFailure returns true the loop continues with the next repository.
                     mergedEntries.clear(repository);
                     newImportantEntries.clear(repository);
                     if (!this.handleFailure(e, errorBuffer, this.store)) {
                        return;
                     }
                  } catch (ApiException e) {
                     mergedEntries.clear(repository);
                     newImportantEntries.clear(repository);
                     if (!this.handleFailure(e, errorBuffer, this.store)) {
                        return;
                     }
                  }
               }

               // After the loop the store receives only this run's activities, with nothing
               // carried over, and the store's own loaded flag as the last argument.
               this.store.update(mergeItems(newImportantEntries, MultiMap.create()), repoHandles, this.store.isLoaded());
            } finally {
               // Runs on every exit from the try block, early returns included, and reports the
               // pending entries and the loaded and dirty flags.
               this.refreshCompletion.complete(this.store.getPending(), this.store.isLoaded(), this.store.isDirty());
            }

         }
      }
   }

   /**
    * Appends each message on its own line to a buffer shared by the whole run and stores the full
    * buffer, so after two failures the store's message has two lines. The dialog, shown only once,
    * contains the buffer as it stood at the first failure.
    */
   private boolean handleFailure(Exception e, StringBuilder errorBuffer, BitbucketPullRequestPlugin store) {
      LOG.error(e.getMessage(), e);
      errorBuffer.append(e.getMessage());
      errorBuffer.append("\n");
      store.setErrorMessage(errorBuffer.toString());
      if (this.errorDialogPending) {
         Dialogs.showAsync("Bitbucket Server", "Refresh failed.", errorBuffer.toString(), false, this.dialogContext);
         this.errorDialogPending = false;
      }

      // Always true, so callers continue after an error.
      return true;
   }

   private static PullRequestPage resolveSourceRefs(PullRequestPage pageItem, ProjectEntry2 service, ClientGlobals globals) throws ApiException {
      List items = new ArrayList();
      List pendingItems = new ArrayList();
      CloneUrl cloneUrl = null;

      // Items whose head already has a clone URL are kept as they are. The others are set aside,
      // and every one of them must have the same base clone URL, which is asserted during the
      // scan.
      for (PullRequestNode item : (List<PullRequestNode>)pageItem.getItems()) {
         ChangeInfo holder = item.getPullRequest();
         if (holder.getHeadRef().getCloneUrl() != null) {
            items.add(item);
         } else {
            pendingItems.add(item);
            CloneUrl actualCloneUrl = Assertions.notNull(holder.getBaseRef().getCloneUrl());
            if (cloneUrl == null) {
               cloneUrl = actualCloneUrl;
            } else {
               Assertions.isTrue(cloneUrl.equals(actualCloneUrl));
            }
         }
      }

      if (!pendingItems.isEmpty() && cloneUrl != null) {
         // Refs under refs/pull-requests are fetched once from that clone URL, in background mode
         // and with a token that never cancels.
         Map remoteRefs = (new RefFetcher(service.getRepository(), globals.getExecutor(), new RefTransportFactory(globals))).fetch(new ProjectRef(cloneUrl), "refs/pull-requests", false, FetchMode.BACKGROUND, CancellationToken.NEVER).getRefs();

         for (PullRequestNode item : (List<PullRequestNode>)pendingItems) {
            ChangeInfo holder = item.getPullRequest();
            long id = holder.getNumber();
            // For request 17 the ref looked up is refs/pull-requests/17/from.
            BranchRef2 ref = BranchRef2.of("refs/pull-requests/" + id + "/from");
            GitObjectId objectId2 = (GitObjectId)remoteRefs.get(ref);
            // A missing ref, or one pointing at a different commit, leaves the item unchanged and
            // is logged as an error.
            if (objectId2 == null) {
               LOG.error("Could not find internal pull request source ref '" + ref + "'");
               items.add(item);
            } else {
               PullRequestEndpoint headRef = holder.getHeadRef();
               CommitEndpoint commit = (CommitEndpoint)headRef.getCommit();
               GitObjectId expectedObjectId = commit.getCommitId();
               if (!Objects.equals(objectId2, expectedObjectId)) {
                  LOG.error("Internal pull request source ref '" + ref + "' points to obsolete commit " + objectId2 + " -- expected commit is " + expectedObjectId);
                  items.add(item);
               } else {
                  // The new head keeps its repository id, branch and commit but takes the base
                  // clone URL and the internal ref; a fresh node with the same repository and side
                  // replaces the old one.
                  PullRequestEndpoint newHeadRef = new PullRequestEndpoint(headRef.getRepositoryId(), cloneUrl, headRef.getBranchName(), ref, headRef.getCommit());
                  ChangeInfo changeInfo = new ChangeInfo(holder.getNumber(), holder.getVersion(), holder.getBaseRef(), newHeadRef, holder.getCreatedDate(), holder.getAuthorName(), holder.getTitle(), holder.getDescription());
                  items.add(PullRequestNode.create(item.getRepository(), item.isSource(), changeInfo));
               }
            }
         }

         // Items that already had a clone URL keep their order at the front, and the pending items
         // follow in their original order, resolved or not.
         return new PullRequestPage(items, pageItem.isIncomplete());
      } else {
         // With nothing pending, the original page object is returned.
         return pageItem;
      }
   }

   /**
    * Each request yields a source node, and a request whose head repository equals the listed
    * repository also yields a non-source node. For example, three requests, one of them from a
    * branch in the same repository, give four nodes.
    */
   static List wrapPullRequests(BitbucketRepoId repository, List pullRequests) {
      List result = new ArrayList();

      for (ChangeInfo pullRequest : (List<ChangeInfo>)pullRequests) {
         result.add(PullRequestNode.create(repository, true, pullRequest));
         if (((BitbucketRepoId)pullRequest.getHeadRef().getRepositoryId()).equals(repository)) {
            result.add(PullRequestNode.create(repository, false, pullRequest));
         }
      }

      return result;
   }

   /**
    * Keeps one node per request number and side across the configured repositories. For example,
    * request 5 seen as a source under two repositories is kept once, while its source and
    * non-source nodes are both kept. Which duplicate survives depends on the order in which the
    * map's keys are visited.
    */
   @NotNull
   private static Set selectUniqueItems(@NotNull MultiMap entries, @NotNull StashConfigLoader config) {
      if (entries == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (config == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         List repositories = StashConfigLoader.getRepositories(config);
         Set uniqueItems = new HashSet();
         Set publishedSourceIds = new HashSet();
         Set publishedOtherIds = new HashSet();

         for (BitbucketRepoId repositoryHandle : (Set<BitbucketRepoId>)entries.keySet()) {
            if (repositories.contains(repositoryHandle)) {
               for (PullRequestNode pullRequest : (Set<PullRequestNode>)entries.get(repositoryHandle)) {
                  Set publishedIds;
                  if (pullRequest.isSource()) {
                     publishedIds = publishedSourceIds;
                  } else {
                     publishedIds = publishedOtherIds;
                  }

                  if (publishedIds.add(pullRequest.getPullRequest().getNumber())) {
                     uniqueItems.add(pullRequest);
                  }
               }
            }
         }

         if (uniqueItems == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return uniqueItems;
         }
      }
   }

   /**
    * Takes every current activity, then adds an earlier one only when its id is not among the
    * current ids. For example, current ids {1,2} and earlier {2,3} give 1 and 2 from current and 3
    * from earlier.
    */
   @NotNull
   private static Collection mergeItems(@NotNull MultiMap currentQueries, @NotNull MultiMap importantQueries) {
      if (currentQueries == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (importantQueries == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         Set ids = new HashSet();
         Set merged = new HashSet();

         for (Object repositoryId : currentQueries.keySet()) {
            for (ActivityItem2 item : (Set<ActivityItem2>)currentQueries.get((BitbucketRepoId)repositoryId)) {
               merged.add(item);
               ids.add(item.getId());
            }
         }

         for (Object repositoryId : importantQueries.keySet()) {
            for (ActivityItem2 item : (Set<ActivityItem2>)importantQueries.get((BitbucketRepoId)repositoryId)) {
               if (!ids.contains(item.getId())) {
                  merged.add(item);
               }
            }
         }

         if (merged == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return merged;
         }
      }
   }

   /**
    * Returns an empty, complete page when the info names no repository. Otherwise it lists that
    * repository's pull requests whose head repository id equals the info's repository id, as
    * non-source nodes under the calling service's repository.
    */
   private static PullRequestPage fetchOutgoingPullRequests(PullRequestTarget target, BitbucketPullRequestService api) {
      BitbucketRepoId targetRepositoryHandle = target.getRepository();
      if (targetRepositoryHandle == null) {
         return new PullRequestPage(Collections.emptyList(), false);
      } else {
         BitbucketPullRequestService targetApi = api.forRepository(targetRepositoryHandle);
         List targetPullRequests = new ArrayList();
         PullRequestPage targetResult = targetApi.getPullRequests(PULL_REQUEST_PAGE_LIMIT, (ListCallback)null);

         for (ChangeInfo targetPullRequest : (List<ChangeInfo>)targetResult.getItems()) {
            if (Objects.equals(target.getRepositoryId(), targetPullRequest.getHeadRef().getRepositoryId())) {
               targetPullRequests.add(PullRequestNode.create(api.getRepository(), false, targetPullRequest));
            }
         }

         return new PullRequestPage(targetPullRequests, targetResult.isIncomplete());
      }
   }
}
