/*
 * One of a pair of exclusive items, each built with horizontal set to true or to false. An item is
 * checked while the view's layout matches its value. performAction sets the layout to that value
 * rather than flipping it, and "frame-layout-changed" events re-sync both items.
 */
package norterex;

class HorizontalLayoutToggle extends MenuBuilder {
  private final BlameView layout;
  private final boolean horizontal;

  public HorizontalLayoutToggle(
      BlameView layout,
      boolean horizontal)
  {
    this.layout = layout;
    this.horizontal = horizontal;

    setCheckable(true);
    setExclusive(true);

    setChecked(layout.isHorizontalLayout() == horizontal);
    layout.getEvents().addListener(
        events -> setChecked(layout.isHorizontalLayout() == horizontal),
        new String[]{"frame-layout-changed"});
  }

  @Override
  protected void performAction() {
    layout.setHorizontalLayout(horizontal);
  }
}
