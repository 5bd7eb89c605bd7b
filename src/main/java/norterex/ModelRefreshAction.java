/*
 * Menu action with no check state. Each invocation passes the stored repository model and listener
 * list to ModelRefresher.refresh.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ModelRefreshAction extends MenuBuilder {
  @NotNull
  private final RepositoryModel target;
  @NotNull
  private final ListenerList callback;

  public ModelRefreshAction(
      @NotNull RepositoryModel target,
      @NotNull ListenerList callback)
  {
    this.target = target;
    this.callback = callback;
  }

  @Override
  protected void performAction() {
    ModelRefresher.refresh(target, callback);
  }
}
