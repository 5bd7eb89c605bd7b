/*
 * A diff pane that can be paired with one other pane; link sets the reference on both panes so
 * each can reach the other.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LinkedDiffPane extends DiffPane {
  private LinkedDiffPane linked;

  public LinkedDiffPane(@NotNull PaneContext context, @NotNull CompareSettings.ViewerOptions settings) {
    super(context, settings);
  }

  public LinkedDiffPane getLinked() {
    return linked;
  }

  public void link(LinkedDiffPane linked) {
    this.linked = linked;
    linked.linked = this;
  }
}
