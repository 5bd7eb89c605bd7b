/*
 * Runs a queued operation in the background and then refreshes the affected files. It asks the
 * owner's result factory for a handler and stops if there is none. It marks each file pending,
 * runs the operation with a listener that records per-file states, and on failure builds an error
 * message and marks every file failed. The refresher from createRunner then runs over those
 * states, and the handler's finish step, or else the operation's own step, is returned to run on
 * the EDT.
 */
package norterex;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SquashOperationTask extends BackgroundTask {
   final OperationInfo listener;
   final ToolTask operation;
   final AbstractCommitOperation owner;

   SquashOperationTask(AbstractCommitOperation owner, OperationInfo listener, ToolTask operation) {
      this.owner = owner;
      this.listener = listener;
      this.operation = operation;
   }

   @Override
   @Nullable
   protected EdtTask execute(@NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
      if(progress == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(cancellation == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else {
         OperationResult result = this.owner.owner.createHandler(this.listener);
         if(result == null) {
            // No handler means nothing is run and no refresh happens.
            return null;
         } else {
            ApiException3 failure = null;
            String errorMessage = null;
            Set files = this.operation.getFiles();
            EdtTask task = null;
            MultiMap fileStates = MultiMap.create();
            Iterator fileIterator = files.iterator();

            while(fileIterator.hasNext()) {
               File file = (File)fileIterator.next();
               // Every file starts pending at the root path, so each file has a state even if the
               // operation reports nothing for it.
               fileStates.put(file, new FileState(RepoPath.ROOT, FileAccess.PENDING, true));
            }

            // Created before the operation runs, so the finally block has a refresher even when
            // the operation throws.
            OperationRunner refresher = this.owner.createRunner(files);

            try {
               Object taskContext = this.owner.createTask(this.operation);
               task = this.operation.run(taskContext, result.getTarget(), new OperationProgressListener(this, fileStates), progress, cancellation);
            } catch (ApiException3 e) {
               failure = e;
               if(e instanceof UserCancelledException) {
                  BackgroundTask.LOG.warn("Operation cancelled.");
                  BackgroundTask.LOG.debug(e.getMessage(), e);
               } else {
                  BackgroundTask.LOG.warn(e.getMessage(), e);
               }

               if(e instanceof UserCancelledException) {
                  errorMessage = "Operation cancelled.";
               } else {
                  String message = e.getMessage();
                  String details = e.getDetails();
                  if(details != null && details.length() > 0) {
                     char first = details.charAt(0);
                     // Only the first letter is lowered, so the details read as a continuation;
                     // for example, "Squash failed" with details "Conflict in a.txt" gives "Squash
                     // failed; conflict in a.txt".
                     if(Character.isUpperCase(first)) {
                        details = Character.toLowerCase(first) + details.substring(1);
                     }
                  }

                  // With null details the message stands alone.
                  errorMessage = message + (details != null?"; " + details:"");
               }

               Iterator failedIterator = files.iterator();

               while(failedIterator.hasNext()) {
                  File file = (File)failedIterator.next();
                  // Every file is marked failed at the root path, whatever state the listener
                  // recorded.
                  fileStates.put(file, new FileState(RepoPath.ROOT, FileAccess.FAILED, true));
               }
            } finally {
               // the file states are refreshed whether the operation succeeded or not
               progress.setText(MenuLabels.get("Refreshing"));

               try {
                  refresher.run(fileStates, progress, cancellation);
               } catch (UserCancelledException e) {
                  BackgroundTask.LOG.warn("Operation cancelled.");
                  BackgroundTask.LOG.debug(e.getMessage(), e);
                  // Cancelling the refresh ends the task with no EDT step and drops any result of
                  // the operation.
                  return null;
               } catch (ApiException3 e) {
                  BackgroundTask.LOG.warn(e.getMessage(), e);
                  // Replaces any operation error, so the refresh failure is the message passed to
                  // finish.
                  errorMessage = "Refreshing failed";
               }
            }

            // finish receives the message and the exception, both null after success; its own
            // step, if any, takes the place of the operation's.
            EdtTask finishTask = result.finish(errorMessage, failure);
            if(finishTask != null) {
               task = finishTask;
            }

            if(task == null) {
               return null;
            } else {
               final EdtTask resultTask = task;
               // Wraps the chosen step so the returned task only forwards to it on the EDT.
               return parent -> resultTask.runInEdt(parent);
            }
         }
      }
   }
}
