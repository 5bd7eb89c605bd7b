/*
 * Checkable item for a ViewModel option. It syncs on "model-options-changed". performAction flips
 * the option in the model and then reports the new value to the ViewHost.
 */
package norterex;

class ModelOptionToggle extends MenuBuilder {
  private final ViewModel model;
  private final ViewHost listener;

  public ModelOptionToggle(
      ViewModel model, ViewHost listener)
  {
    this.model = model;
    this.listener = listener;

    setCheckable(true);

    setChecked(model.isOptionOn());

    model.getListeners().addListener(
        event -> setChecked(model.isOptionOn()),
        new String[]{"model-options-changed"});
  }

  @Override
  protected void performAction() {
    boolean optionOn = !model.isOptionOn();
    model.setOptionOn(optionOn);
    listener.updateOption(optionOn);
  }
}
