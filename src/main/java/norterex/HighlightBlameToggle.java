/*
 * Checkable menu item that mirrors the view's highlight-blame-changes setting. performAction flips
 * the setting, and the listener on "highlight-blame-changes" re-syncs the check mark, so changes
 * made elsewhere also show.
 */
package norterex;

class HighlightBlameToggle extends MenuBuilder {
  private final BlameView layout;

  public HighlightBlameToggle(
      BlameView layout)
  {
    this.layout = layout;

    setCheckable(true);

    setChecked(layout.isHighlightBlameChanges());
    layout.getEvents().addListener(
        events -> setChecked(layout.isHighlightBlameChanges()),
        new String[]{"highlight-blame-changes"});
  }

  @Override
  protected void performAction() {
    boolean highlight = !layout.isHighlightBlameChanges();
    layout.setHighlightBlameChanges(highlight);
  }
}
