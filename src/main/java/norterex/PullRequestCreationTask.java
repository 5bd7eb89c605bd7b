/*
 * Runs the pull request creation chosen in the target selection dialog as a locked background
 * task. It reaches the resolver's repository, source remote and creator by walking back through
 * the callback and the selection action. It opens a client session, records tracking state when
 * needed, and then hands the work to the chosen delegate. The finally block releases the locks on
 * the source and target repositories even when an earlier step throws.
 */
package norterex;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PullRequestCreationTask implements LockedTask
{
  final OperationDelegate operation;
  final RepositoryHandle targetRepository;

  final TargetSelectionCallback callback;

  PullRequestCreationTask(TargetSelectionCallback callback, OperationDelegate operation, RepositoryHandle targetRepository) {
    this.callback = callback;
    this.operation = operation;
    this.targetRepository = targetRepository;
  }

  @Override
  @NotNull
  public Set<RepositoryHandle> getLockKeys() {
    // The single lock key is the handle of the resolver's connection settings.
    return Collections.singleton(callback.targetSelectionAction.parent.repository.getHandle());
  }

  @Nullable
  public EdtTask execute(@NotNull RefreshOptions2 refreshOptions, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) throws RestException {
    try {
      try(final ClientSession clientSession = refreshOptions.open(callback.targetSelectionAction.parent.repository)) {
        // Tracking state is written only when the repository info from reserveSource enables it,
        // and the source remote is passed through Assertions.check first.
        if(callback.targetSelectionAction.repositoryInfo.isTrackingEnabled()) {
          final NamedRemote utr = callback.targetSelectionAction.repositoryInfo.getRemoteConfig();
          clientSession.getConfigStore().setTrackingState(utr, Assertions.check(callback.targetSelectionAction.parent.sourceRemote), context.getMode(), progress);
        }
        operation.performOperation(callback.targetSelectionAction.parent.repository, callback.targetSelectionAction.repository, clientSession, context, listener, ItemConsumer.NO_OP, progress, token, callback.callbackContext);
      }
      // No UI follow-up task is returned, either on success or after an abort.
      return null;
    }
    catch(AbortException e) {
      // An abort is logged and not propagated, so the task ends without an error reaching the
      // caller.
      LOG.error(e.getMessage(), e);
      return null;
    }
    catch(IOException e) {
      // I/O failures inside the try are rethrown wrapped in RestException.
      throw new RestException(e);
    }
    finally {
      try {
        // The released set holds the selection action's repository and the chosen target. A failed
        // release becomes CancelledException2, which replaces any exception already in flight.
        callback.targetSelectionAction.parent.creator.lockManager.release(new HashSet(Arrays.asList(callback.targetSelectionAction.repository, targetRepository)));
      }
      catch(LockException e) {
        throw new CancelledException2(e);
      }
    }
  }

  @Override
  @Nullable
  public EdtTask execute(@NotNull Object refreshOptions, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) throws RestException {
    // Bridges the generic interface method to the typed overload. An argument that is not a
    // RefreshOptions2 fails with ClassCastException.
    return execute((RefreshOptions2) refreshOptions, context, listener, progress, token);
  }
}
