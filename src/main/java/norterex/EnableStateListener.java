/*
 * Each context change sets the owner's enabler to enabled exactly when the log model is not empty.
 */
package norterex;

class EnableStateListener
  implements ContextListener
{
  final LogModel state;

  EnableStateListener(CommitListModel owner, LogModel model)
  {
    this.owner = owner;
    this.state = model;
  }

  @Override
  public void contextChanged() {
    this.owner.getEnabler().setEnabled(!this.state.isEmpty());
  }

  final CommitListModel owner;
}
