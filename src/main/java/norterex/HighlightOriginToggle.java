/*
 * Checkable menu item that mirrors the view's highlight-origin-changes setting. performAction
 * flips it, and the "highlight-origin-changes" listener keeps the check mark in step with changes
 * made elsewhere.
 */
package norterex;

class HighlightOriginToggle extends MenuBuilder {
  private final BlameView layout;

  public HighlightOriginToggle(
      BlameView layout)
  {
    this.layout = layout;

    setCheckable(true);

    setChecked(layout.isHighlightOriginChanges());
    layout.getEvents().addListener(
        events -> setChecked(layout.isHighlightOriginChanges()),
        new String[]{"highlight-origin-changes"});
  }

  @Override
  protected void performAction() {
    boolean highlight = !layout.isHighlightOriginChanges();
    layout.setHighlightOriginChanges(highlight);
  }
}
