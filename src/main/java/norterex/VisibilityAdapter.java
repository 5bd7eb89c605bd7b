/*
 * Passes panel activation changes on to the owning ChangeListPanel's setActive; the control and
 * action handler go only to the base adapter.
 */
package norterex;

class VisibilityAdapter extends PanelActivationAdapter {
  final ChangeListPanel owner;

  VisibilityAdapter(ChangeListPanel owner, PanelControl diffChangeControl, ActionHandler actionHandler) {
    super(diffChangeControl, actionHandler);
    this.owner = owner;
  }

  @Override
  public void onActiveChanged(boolean active) {
    this.owner.setActive(active);
  }
}
