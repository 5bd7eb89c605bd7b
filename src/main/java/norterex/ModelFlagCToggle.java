package norterex;

class ModelFlagCToggle extends MenuBuilder {
  private final ViewModel model;
  private final ViewHost listener;

  public ModelFlagCToggle(
      ViewModel model, ViewHost listener)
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
    boolean blameOnly = !model.isExtraOptionOn();
    model.setExtraOptionOn(blameOnly);
    listener.updateExtraOption(blameOnly);
  }
}
