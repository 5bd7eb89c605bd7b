/*
 * Exclusive checkable item for one Perspective. refresh checks it while the model's current
 * perspective matches. It disables the item when the model reports a PerspectiveBlock that is not
 * allowed, and appends the block's message to the tooltip. It runs at construction and on
 * "model-view-changed". performAction switches the model's perspective only when no block is
 * reported, and it adjusts blame visibility for the two blame perspectives.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PerspectiveAction extends MenuBuilder {
  @NotNull
  private final Perspective perspective;
  @NotNull
  private final BlameModel model;
  @NotNull
  private final BlameHost blameView;
  @NotNull
  private final CertificateStore shell;

  /**
   * Captured from getBaseToolTip on the first updateToolTip and reused after that, so block
   * messages are always appended to the base text and not to an earlier composite.
   */
  private String baseToolTip;

  public PerspectiveAction(
      @NotNull Perspective perspective,
      @NotNull BlameModel model,
      @NotNull BlameHost blameView,
      @NotNull CertificateStore shell)
  {
    this.perspective = perspective;
    this.model = model;
    this.blameView = blameView;
    this.shell = shell;

    setExclusive(true);
    setCheckable(true);

    model.getListeners().addListener(
        event -> refresh(), new String[]{"model-view-changed"});
    refresh();

    // While baseToolTip is still null, a "ToolTip" property change rebuilds the tooltip. Once
    // baseToolTip is set, this listener does nothing.
    addPropertyListener(property -> {
      if (baseToolTip == null) {
        if ("ToolTip".equals(property)) {
          updateToolTip(model.getPerspectiveState(perspective));
        }
      }
    });
  }

  @Override
  protected void performAction() {
    // When any block is reported, the perspective is not switched. If the block is not allowed,
    // the method returns silently. Otherwise it shows the block's message and fires the event.
    PerspectiveBlock blocked = model.getPerspectiveState(perspective);
    if (blocked != null) {
      if (!blocked.isAllowed()) {
        return;
      }

      Dialogs.showAsyncMessage(
          getLabel(),
          "Can't switch perspective.",
          blocked.getMessage(),
          false,
          shell);

      // Fire event to reset state menu items
      model.getListeners().fire("model-view-changed");
      return;
    }

    model.setPerspective(perspective);
    // Only the two blame perspectives touch blame visibility. Blame passes true to both
    // setBlameVisible and setBlameOnly, and blameOrigin passes false to both.
    if (perspective == Perspective.blame
        || perspective == Perspective.blameOrigin) {
      boolean blameVisible = perspective == Perspective.blame;
      blameView.setBlameVisible(blameVisible);

      model.setBlameOnly(blameVisible);
    }
    refresh();
  }

  private void refresh() {
    setChecked(model.getCurrentPerspective() == perspective);

    PerspectiveBlock blocked = model.getPerspectiveState(perspective);
    setEnabled(blocked == null || blocked.isAllowed());

    updateToolTip(blocked);
    refreshState();
  }

  /**
   * For a base of "Blame" and a block message "Busy", the tooltip becomes "Blame", a blank line,
   * then "Busy".
   */
  private void updateToolTip(@Nullable PerspectiveBlock blocked) {
    if (baseToolTip == null) {
      baseToolTip = getBaseToolTip();
    }

    String toolTip;
    if (blocked != null) {
      toolTip = baseToolTip + "\n\n"
          + blocked.getMessage();
    }
    else {
      toolTip = baseToolTip;
    }
    setToolTip(toolTip);
  }
}
