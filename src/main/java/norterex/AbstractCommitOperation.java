/*
 * Funnels every session event into one ToolJob queue, so commands, background tasks, requests and
 * operations run in the order they arrive. Commands and tasks are queued unchanged. A request is
 * wrapped with the context a subclass builds for it and the EDT executor. An operation is wrapped
 * in a SquashOperationTask, which later calls back into createRunner, createTask and the result
 * factory. Subclasses supply those three hooks, and the queue, executor and factory are fixed at
 * construction.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractCommitOperation extends RefreshOptions2 implements ToolSession {
   private final ToolJob queue;
   private final EdtExecutor context;
   /**
    * Read by SquashOperationTask to create the result handler for each queued operation.
    */
   final OperationResultFactory owner;

   /**
    * Builds the refresher that SquashOperationTask runs over the operation's files once the
    * operation has run or failed.
    */
   protected abstract OperationRunner createRunner(Set files);

   protected abstract Object createContext(ToolRequest request);

   /**
    * Produces the context object that SquashOperationTask passes to the operation's run call.
    */
   protected abstract Object createTask(ToolTask task);

   protected AbstractCommitOperation(@NotNull ToolJob queue, @NotNull EdtExecutor context, @NotNull OperationResultFactory owner) {
      if(queue == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(context == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else if(owner == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"2"}));
      } else {
         this.owner = owner;
         this.queue = queue;
         this.context = context;
      }
   }

   @Override
   public final void onEvent(@NotNull ToolCommand command) {
      if(command == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.queue.enqueue(command);
      }
   }

   @Override
   public final void onTask(@NotNull BackgroundTask task) {
      if(task == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         this.queue.enqueue(task);
      }
   }

   @Override
   public final void onRequest(@NotNull ToolRequest request) {
      if(request == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else {
         // createContext is called here on the caller's thread, not later when the queue runs the
         // task.
         this.queue.enqueue(new RequestTask(request, this.createContext(request), this.context));
      }
   }

   @Override
   public void onOperation(@NotNull ToolTask task, @NotNull OperationInfo info) {
      if(task == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
      } else if(info == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
      } else {
         // The task keeps a reference back to this session so it can reach the hooks and the
         // result factory when it executes.
         this.queue.enqueue(new SquashOperationTask(this, info, task));
      }
   }
}
