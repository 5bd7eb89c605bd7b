/*
 * Callbacks for a refresh run, with an optional fetch, and busy-state changes.
 */
package norterex;

public interface RefreshListener {

  void onRefresh(boolean fetch, ProgressListener listener, CancellationToken token) throws ApiException3;

  void onBusyChanged(boolean busy)
;}
