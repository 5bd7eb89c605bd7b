/*
 * Checkable item for the model's extra option. It syncs on "model-options-changed". performAction
 * flips the option on the model and then passes the new value to the BlameHost through
 * updateExtraOption.
 */
package norterex;

class ModelFlagCToggle extends MenuBuilder {
  private final BlameModel model;
  private final BlameHost listener;

  public ModelFlagCToggle(
      BlameModel model, BlameHost listener)
  {
    this.model = model;
    this.listener = listener;

    setCheckable(true);

    setChecked(model.isExtraOptionOn());

    model.getListeners().addListener(
        event -> setChecked(model.isExtraOptionOn()),
        new String[]{"model-options-changed"});
  }

  @Override
  protected void performAction() {
    // Despite its name, blameOnly holds the new extra-option value, and that value goes to both
    // the model and the host.
    boolean blameOnly = !model.isExtraOptionOn();
    model.setExtraOptionOn(blameOnly);
    listener.updateExtraOption(blameOnly);
  }
}
