/*
 * Connects commits and pull-request nodes in the log to a Bitbucket Server plugin. It reports
 * whether the plugin knows a commit, builds web links for commits and activity comments, and fills
 * menus with comment and pull-request actions. Adding a comment runs collect, then
 * AddCommentTask3, then accepts, then an ActionRunner with AddCommentAction2, and ends with a
 * PullRequestOperation on the shared JobQueue's executor. Most queries return null, false or an
 * empty list when isAvailable is false or the plugin has no entry for the commit.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides Bitbucket Server commit comments, web links and pull request actions.
 */
public class BitbucketServerCommentProvider extends HostingCommentProvider {
   /**
    * Plugin queried with findByKey and for its configuration, and the object that listeners are
    * registered on; AddCommentAction2 reads it directly.
    */
   final BitbucketPullRequestPlugin server;

   /**
    * Hosting services given to every pull-request action and operation; accepts also reads the
    * current pulls from it.
    */
   final HostingServices repository;
   /**
    * Shared queue whose executor runs comment operations and whose certificate store goes to new
    * action runners.
    */
   final JobQueue jobQueue;

   /**
    * Passed only to PullRequestInfoAction.
    */
   private final UiContext uiContext;

   /**
    * Source of the current connection settings, read each time collect or findCandidates is
    * called.
    */
   private final GraphState session;

   // the Bitbucket Server comments of a log tab: operations run in the tab's queue
   public BitbucketServerCommentProvider(@NotNull BitbucketPullRequestPlugin server, @NotNull GraphState session, @NotNull HostingServices repository,
                                         @NotNull LogTab tab, @NotNull RefTreeModel refTree, @NotNull LogUiContext uiContext) {
      // Builds a JobQueue from a task queue named "bitbucket-server" that runs on the tab's
      // executor, plus the tab's command handler.
      this(server, session, repository, new JobQueue(new TaskQueue("bitbucket-server", tab.getExecutor()), tab.getCommandHandler(), repository),
         new MarkdownContext(BitbucketProvider.SERVER), uiContext);
   }

   public BitbucketServerCommentProvider(@NotNull BitbucketPullRequestPlugin server,
                                         @NotNull GraphState session,
                                         @NotNull HostingServices repository,
                                         @NotNull JobQueue jobQueue,
                                         @NotNull MarkdownContext markdownRenderer,
                                         @NotNull UiContext uiContext) {
      // The same plugin, session, services and queue are stored in fields as well as passed to
      // super, so that the helper classes in this package can reach them.
      super("Bitbucket Server",
         server,
         session,
         repository,
         jobQueue);

      this.server = server;
      this.session = session;
      this.repository = repository;
      this.jobQueue = jobQueue;
      this.uiContext = uiContext;
   }

   @Override
   public final boolean containsKey(@NotNull GitObjectId id) {
      // Every method repeats this pattern: a null argument throws IllegalArgumentException naming
      // its zero-based position, before any other check.
      if (id == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      // The availability check comes first, so an unavailable provider answers false even for a
      // commit the plugin knows.
      if (!isAvailable()) {
         return false;
      }

      return server.findByKey(id) != null;
   }

   @Nullable
   public String getWebUrl(@NotNull Comment comment) {
      if (comment == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (!isAvailable()) {
         return null;
      }
      // Only activity comments get a link; any other Comment yields null.
      if (!(comment instanceof ActivityComment)) {
         return null;
      }

      ActivityComment state = (ActivityComment) comment;
      RepositoryHandle repository = state.getRepositoryHandle();
      if (repository instanceof BitbucketRepoId) {
         // The cast assumes an ActivityComment under a Bitbucket repository always carries an
         // ActivityItem2; any other item throws ClassCastException.
         ActivityItem2 item = (ActivityItem2) state.getItem();

         // The item id becomes a decimal string, so item 42 resolves "42" against the repository's
         // path.
         return RepoPath.resolve(((BitbucketRepoId) repository).getPath(), String.valueOf(item.getId())).getPath();
      }

      return null;
   }

   @Override
   public boolean accepts(@NotNull GitObjectId id, @NotNull ConnectionSettings connection) {
      if (id == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (connection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      // This method and collect check the same two conditions, so the menu entry appears only when
      // accepts will go ahead.
      BranchProvider2 r = getHostingProvider();
      if (r == null) {
         return false;
      }
      if (server.findByKey(id) == null) {
         return false;
      }

      // The same certificate store goes to the runner and to the action it runs.
      CertificateStore certificateStore = this.jobQueue.getCertificateStore();
      // The configured repositories are copied into a new list before the runner gets them.
      ActionRunner runner = ActionRunner.create(new ArrayList<>(StashConfigLoader.getRepositories(r)), "Bitbucket Server", this.repository.getCurrentPulls(), certificateStore);
      runner.submit(new AddCommentAction2(this, runner, connection, id, certificateStore));
      // True means only that the action was submitted, not that the comment was posted.
      return true;
   }

   @NotNull
   @Override
   public List collect(@NotNull CommitItem item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      // The connection is read when the menu is built and stored in the task, so accepts later
      // uses these settings.
      ConnectionSettings connection = session.getSettings().getConnection();
      BranchProvider2 r = getHostingProvider();
      GitObjectId id = item.getId();
      if (r != null && id != null && server.findByKey(id) != null) {
         // singletonList and emptyList are immutable, so callers must not add to the returned
         // list.
         List list = Collections.singletonList((Object) new AddCommentTask3(this, MenuLabels.label("Add Bitbucket Server Comment"), id, connection));
         if (list == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         }

         return list;
      }
      List list = Collections.emptyList();
      if (list == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }

      return list;
   }

   @Override
    @Nullable
   public synchronized String labelFor(@NotNull GitObjectId objectId2) {
      if (objectId2 == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (!isAvailable()) {
         return null;
      }

      // Only the first configured repository is used.
      for (RepositorySetting s : ((StashConfigLoader) server.getConfiguration()).getEntries()) {
         RepoPath path = RepoPath.of("projects");
         path = RepoPath.join(path, s.getRepositoryId().getPath());
         path = RepoPath.resolve(path, "commits/" + objectId2.getName());
         return CloneUrl.resolve(s.getServer().getUrl(), path).toString();
      }

      return null;
   }

   @Override
   public void addFirstListener(@NotNull ChangeListener listener) {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      // Each change the plugin reports reaches the caller's listener with this provider as the
      // value.
      server.addListener(new ChangeListenerForwarder(this, listener));
   }

   @Override
   public boolean isActive() {
      return isAvailable();
   }

   @Override
   @NotNull
   protected CommentHandler createCommentHandler(@NotNull CommentFilter commentSink, @NotNull HostingServices repository, @NotNull OperationService jobQueue) {
      if (commentSink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      if (jobQueue == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }

      // Each call creates a new handler that is bound to the given sink, services and queue.
      BitbucketCommentHandler handler = new BitbucketCommentHandler(commentSink, repository, jobQueue);
      if (handler == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }

      return handler;
   }

   /**
    * Builds the browse menu for a node. The edit action appears only for fetchable nodes, the
    * separator is always added, and the retract action appears only for non-source nodes, so the
    * menu can begin with a separator.
    */
   protected void addRepositoryActions(@NotNull PullRequestNode repository, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup lookup) {
      if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (connection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      if (sink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      if (lookup == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }

      if (PullRequestMerge.isFetchable(repository)) {
         sink.add(new PullRequestEditAction(repository, connection, jobQueue, getCommentFilter()));
      }
      sink.addSeparator();
      if (!repository.isSource()) {
         sink.add(new RetractPullRequestAction(repository, connection, jobQueue, getCommentFilter(), this.repository, createCommentWriter()));
      }
   }

   /**
    * Only source nodes get actions: info, a separator, then reject. Other nodes leave the sink
    * unchanged.
    */
   protected void addPullRequestActions(@NotNull PullRequestNode pullRequest, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup lookup) {
      if (pullRequest == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (connection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      if (sink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      if (lookup == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }

      if (pullRequest.isSource()) {
         sink.add(new PullRequestInfoAction(pullRequest, connection, jobQueue, getCommentFilter(), repository, uiContext));
         sink.addSeparator();
         sink.add(new RejectPullRequestAction(pullRequest, connection, jobQueue, getCommentFilter(), repository, createCommentWriter()));
      }
   }

   @Override
   @Nullable
   public List findCandidates(@NotNull CommitItem item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (!isAvailable()) {
         return null;
      }

      List actions = new ArrayList<>();
      CommitSource source = item.getSource();
      // The filter is compared by identity, so a review from another plugin instance gets no
      // actions.
      if (source instanceof ReviewItem && ((ReviewItem) source).getFilter() == server) {
         BranchRef2 branch = ((ReviewItem) source).getTarget();
         PullRequestNode pullRequest = BitbucketPullRequestPlugin.findNode(server, branch);
         // A review branch with no matching pull-request node gives an empty list, not null.
         if (pullRequest == null) {
            return actions;
         }

         ConnectionSettings connection = session.getSettings().getConnection();
         actions.add(new PullRequestInfoAction(pullRequest, connection, jobQueue, getCommentFilter(), repository, uiContext));
         actions.add(new RejectPullRequestAction(pullRequest, connection, jobQueue, getCommentFilter(), repository, createCommentWriter()));
         // Each action gets its own comment writer from createCommentWriter.
         actions.add(new RetractPullRequestAction(pullRequest, connection, jobQueue, getCommentFilter(), repository, createCommentWriter()));

         return actions;
      }

      return actions;
   }

   @Override
   public void visit(@NotNull ChangeListener listener) {
      if (listener == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      // Unlike addFirstListener, this registers through a ChangeListenerAdapter bound to this
      // provider.
      server.addListener(new ChangeListenerAdapter(this, listener));
   }

   @Override
   public boolean isIgnored(@NotNull String path) {
      if (path == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      // No path is ignored; only the null check can make this fail.
      return false;
   }

   @Override
   protected boolean isEditable(@NotNull HostingComment item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      // Only ActivityItem2 comments can be edited, and canReply uses the same rule.
      return item instanceof ActivityItem2;
   }

   @Override
   protected boolean isSupported(@NotNull AbstractEntry entry) {
      if (entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      // Only pull-request nodes are supported, which is what the casts in addEditActions and
      // addBrowseActions depend on.
      return entry instanceof PullRequestNode;
   }

   @Override
   protected boolean canReply(@NotNull HostingComment item) {
      if (item == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      return item instanceof ActivityItem2;
   }

   @Override
   @NotNull
   protected PullRequestOperationFactory createCommentWriter() {
      // Each call returns a new factory bound to the services and the plugin.
      BitbucketOperationFactory factory = new BitbucketOperationFactory(repository, server);
      if (factory == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      }

      return factory;
   }

   @Override
   protected void addEditActions(@NotNull AbstractEntry entry, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup lookup) {
      if (entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (connection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      if (sink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      if (lookup == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }
      // The cast throws ClassCastException for any entry that isSupported would reject.
      addPullRequestActions((PullRequestNode) entry, connection, sink, lookup);
   }

   @Override
   protected void addBrowseActions(@NotNull AbstractEntry entry, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup lookup) {
      if (entry == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }
      if (connection == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }
      if (sink == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      }
      if (lookup == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      }
      addRepositoryActions((PullRequestNode) entry, connection, sink, lookup);
   }
}
