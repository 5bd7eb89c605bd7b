/*
 * Step run over the collected file states, with progress and cancellation, that may fail with
 * ApiException3.
 */
package norterex;

public interface OperationRunner {
   void run(MultiMap fileStates, ProgressListener progress, CancellationToken cancellation) throws ApiException3;
}
