/*
 * Checkable item for the model's flag. refresh sets the check mark and calls refreshState. It runs
 * at construction and on every "model-view-changed" event. performAction flips the flag, refreshes
 * at once, and then notifies the host.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ModelFlagToggle extends MenuBuilder {
  @NotNull
  private final BlameModel model;
  @NotNull
  private final BlameHost listener;

  public ModelFlagToggle(
      @NotNull BlameModel model,
      @NotNull BlameHost listener)
  {
    this.model = model;
    this.listener = listener;

    setCheckable(true);

    model.getListeners().addListener(
        event -> refresh(), new String[]{"model-view-changed"});
    refresh();
  }

  @Override
  protected void performAction() {
    boolean flagOn = !model.isFlagOn();
    model.setFlagOn(flagOn);
    refresh();

    listener.updateFlag(flagOn);
  }

  /**
   * Shared by the constructor, the event listener and performAction, so the check mark and the
   * item's state always reflect model.isFlagOn().
   */
  private void refresh() {
    setChecked(model.isFlagOn());
    refreshState();
  }
}
