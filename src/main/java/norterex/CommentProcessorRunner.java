/*
 * Runs comment processors over repositories and receives their results as a CommentSink. The typed
 * overrides cast ProcessorBase to CommentProcessor and delegate, so every filter in the list must
 * be a CommentProcessor. processItems builds one task for each matching pair of filter and
 * repository. operationFinished reloads after a change. initialize loads the graph state before
 * work starts.
 */
package norterex;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommentProcessorRunner extends AbstractProcessorRunner implements CommentSink {
   /**
    * The list of CommentProcessor filters, which is also given to the base runner.
    */
   private final List filters;
   private final HostingServices repository;
   private final LogGraphLoader sessionProvider;
   /**
    * Passed to every processor that buildProcessor creates.
    */
   private final RefreshOptions2 notifier;
   /**
    * Certificate store passed to each processor and to error reports.
    */
   private final CertificateStore monitor;

   public CommentProcessorRunner(@NotNull List filters, @NotNull HostingServices repository, @NotNull CommitTree tree, LogGraphLoader sessionProvider, RefreshOptions2 notifier, boolean skipFiltered, CertificateStore monitor) {
      // Java requires super to run first, so the base constructor sees the arguments before the
      // null checks below.
      super(filters, repository, tree, skipFiltered);
      if (filters == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else if (tree == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
      } else {
         this.filters = filters;
         this.repository = repository;
         this.sessionProvider = sessionProvider;
         this.notifier = notifier;
         this.monitor = monitor;
      }
   }

   // a refresher is done (see RefreshStateSaver.finish)
   public void complete(@Nullable Set pullRequests, boolean loaded, boolean dirty) {
      // Passes the arguments to the base finish unchanged.
      this.finish(pullRequests, loaded, dirty);
   }

   public void processItems(@Nullable Set items) {
      // The connection is read once per call and shared by every task this call starts.
      ConnectionSettings connection = ((GraphState)this.sessionProvider.getState()).getSettings().getConnection();
      Iterator filterIterator = this.filters.iterator();

      while(filterIterator.hasNext()) {
         CommentProcessor filter = (CommentProcessor)filterIterator.next();
         Iterator itemIterator = items.iterator();

         while(itemIterator.hasNext()) {
            RepositoryHandle repo = (RepositoryHandle)itemIterator.next();
            if (filter.matches(repo)) {
               // Tasks run for each filter in turn, then each item, with bypass false. If filter A
               // matches r1 and filter B matches r1 and r2, the order is A/r1, B/r1, B/r2, so a
               // repository can get one task per matching filter.
               this.runTask(connection, this.buildProcessor(connection, false, Collections.singleton(repo), filter, this.repository));
            }
         }
      }

   }

   @NotNull
   protected ProcessingTask buildProcessor(@NotNull ConnectionSettings settings, boolean bypass, @Nullable Set additional, @NotNull CommentProcessor filter, @NotNull HostingServices repository) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (filter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else {
         // This runner is passed in as the processor's runner, so results come back to this sink.
         ProcessingTask task = filter.createProcessor(settings, bypass, additional, this.notifier, this, repository, this.monitor);
         if (task == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return task;
         }
      }
   }

   protected void applyFilter(@NotNull ConnectionSettings settings, @NotNull CommentProcessor filter) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (filter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         filter.apply();
      }
   }

   protected ConnectionSettings getSession() {
      return ((GraphState)this.sessionProvider.getState()).getSettings().getConnection();
   }

   protected boolean isFilterActive(CommentProcessor filter) {
      return filter.isActive();
   }

   /**
    * Loads the graph state with no progress reporting and a token that never cancels. User
    * cancellation still counts as success; an ApiException3 is reported and yields false.
    */
   protected boolean initialize() {
      try {
         this.sessionProvider.load(ProgressListener.NONE, CancellationToken.NEVER);
         return true;
      } catch (UserCancelledException e) {
         return true;
      } catch (ApiException3 e) {
         ErrorReporter2.report(e, false, this.monitor);
         return false;
      }
   }

   protected void applyFilterTo(@NotNull ConnectionSettings settings, @NotNull ProcessorBase filter) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (filter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      } else {
         this.applyFilter(settings, (CommentProcessor)filter);
      }
   }

   @NotNull
   protected ProcessingTask buildProcessorFor(@NotNull ConnectionSettings settings, boolean bypass, @Nullable Set additional, @NotNull ProcessorBase filter, @NotNull HostingServices repository) {
      if (settings == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      } else if (filter == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
      } else if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
      } else {
         ProcessingTask task = this.buildProcessor(settings, bypass, additional, (CommentProcessor)filter, repository);
         if (task == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
         } else {
            return task;
         }
      }
   }

   // an operation changed comments or pull requests: read them again
   @Override
   public void operationFinished(@NotNull ConnectionSettings settings) {
      // The settings are ignored; any finished operation asks the base runner to refresh with
      // false.
      this.refresh(false);
   }

   protected boolean isFilterActiveFor(ProcessorBase filter) {
      return this.isFilterActive((CommentProcessor)filter);
   }
}
