/*
 * Graph callback that installs a newly built commit graph into the shared Log state and then
 * notifies listeners. Partial results are allowed only while the notifier accepts that state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class LogValueBinding implements GraphCallback
{

  final LogNotifier notifier;


  final LogState state;


  final LogController  owner;


  LogValueBinding( LogController owner, LogNotifier notifier, LogState state )
  {
    this.owner = owner;
    this.notifier = notifier;
    this.state = state;
  }

  @Override
  public boolean isPartialAllowed()
  {
    return notifier.accepts( state );
  }


  @Override
  public void onGraphBuilt( @NotNull CommitGraphModel graph )
  {
    // Copying settings from the old graph and swapping in the new one both happen under the state
    // lock, so code locking the same state sees both steps together. Notification runs after the
    // lock is released.
    synchronized( state )
    {
      LogController.copyGraphState( graph, state.getGraph(), owner.graphOptions );
      state.graph = graph;
    }
    notifier.notifyChanged();
  }

}
