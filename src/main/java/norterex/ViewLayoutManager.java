/*
 * Arranges the blame, origins, details and log panes for the BlameModel's current Perspective.
 * Control listeners, selection change and resize events, and beginBatch or endBatch call
 * scheduleLayout. That method runs the RefreshGate's pending work only when work is already
 * pending and no batch is open, and otherwise marks work as pending. layoutViews compares the
 * current perspective with lastPerspective to pick pane contents, slide directions and widths for
 * the split swaps, and to carry selections or origins between panes. It then records the
 * perspective it laid out.
 */
package norterex;

import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class ViewLayoutManager implements LayoutBatch, LayoutSink {
  private final BlameModel model;
  private final BlameViewController blameController;
  private final SelectionPane viewContainer;
  private final DetailsPane detailsPane;
  private final OriginsPane originsPane;
  private final LogPane logPane;
  private final OriginsPerspective originTracker;
  private final OriginView originView;
  private final SplitContainer mainWidget;
  private final WidgetLayout mainLayout;
  private final SplitContainer blameWidget;
  private final WidgetLayout blameLayout;
  private final SplitContainer originsWidget;
  private final WidgetLayout originsLayout;
  private final ContainerComposite leftPanel;
  private final SplitState leftSplit;
  private final Control logControl;
  private final Control detailsControl;
  private final ContainerComposite rightPanel;
  private final SplitState rightSplit;
  private final Composite logComposite;
  private final Control originsControl;
  private final ViewPanel sidePanel;
  private final RefreshGate refreshGate;

  /**
   * batchDepth counts beginBatch calls not yet matched by endBatch, and endBatch asserts it is
   * positive. lastPerspective is null until the first layoutViews.
   */
  private int batchDepth;
  private Perspective lastPerspective;

  public ViewLayoutManager(
      BlameModel model,
      BlameViewController blameController,
      SelectionPane viewContainer,
      DetailsPane detailsPane,
      OriginsPane originsPane,
      LogPane logPane,
      OriginsPerspective originTracker,
      OriginView originView,
      SplitContainer mainWidget,
      SplitContainer blameWidget,
      SplitContainer originsWidget,
      ContainerComposite leftPanel,
      Control logControl,
      Control detailsControl,
      ContainerComposite rightPanel,
      Composite logComposite,
      Control originsControl,
      ViewPanel sidePanel,
      RefreshGate refreshGate)
  {
    this.model = model;
    this.blameController = blameController;
    this.viewContainer = viewContainer;
    this.detailsPane = detailsPane;
    this.originsPane = originsPane;
    this.logPane = logPane;
    this.originTracker = originTracker;
    this.originView = originView;
    this.mainWidget = mainWidget;
    this.blameWidget = blameWidget;
    this.originsWidget = originsWidget;
    this.leftPanel = leftPanel;
    this.logControl = logControl;
    this.detailsControl = detailsControl;
    this.rightPanel = rightPanel;
    this.logComposite = logComposite;
    this.originsControl = originsControl;
    this.sidePanel = sidePanel;
    this.refreshGate = refreshGate;

    // Each WidgetLayout wraps one split container so a visible side can be chosen for it.
    mainLayout = new WidgetLayout(mainWidget);
    blameLayout = new WidgetLayout(blameWidget);
    originsLayout = new WidgetLayout(originsWidget);

    leftSplit = new SplitState();
    rightSplit = new SplitState();

    // Only the right split's link attaches this manager, and blameLayout and originsLayout attach
    // it too.
    SplitLinks.link(leftPanel, leftSplit);

    SplitLinks.link(rightPanel, rightSplit)
        .attach(this);

    blameLayout.attach(this);
    originsLayout.attach(this);

    // Moves, resizes and selection changes of the view container all request a layout.
    viewContainer.getControl().addControlListener(
        new LayoutControlListener(this));

    viewContainer.addChangeListener(event -> {
      scheduleLayout();
    });

    viewContainer.addResizeListener((sw, sh) -> {
      scheduleLayout();
    });

    // A listener on the shell makes moving or resizing the whole window schedule a layout as well.
    Control control = viewContainer.getControl();
    Shell shell = control.getShell();
    shell.addControlListener(
        new ShellControlListener(this));
  }

  /**
   * Clearing the pending mark before scheduling makes scheduleLayout set it again rather than run
   * it. For example, beginBatch raises the depth to 1 and leaves work pending, and the matching
   * endBatch drops the depth to 0 and runs it.
   */
  @Override
  public void beginBatch() {
    batchDepth++;
    refreshGate.setPending(false);

    scheduleLayout();
  }

  @Override
  public void endBatch() {
    Assertions.check(batchDepth > 0);
    batchDepth--;

    scheduleLayout();
  }

  public void layoutViews() {
    // Determine perspective type and current focus
    Perspective current = model.getCurrentPerspective();
    // Scrolling or activating at the end happens only when the blame controller lacks focus. When
    // moving from blameOrigin to origins, or from origins to a blame perspective, originView must
    // lack focus too.
    boolean sync = !blameController.hasFocus();
    if (lastPerspective == Perspective.blameOrigin
        && current == Perspective.origins)
    {
      sync &= !originView.hasFocus();
    }
    else if (lastPerspective == Perspective.origins
      && isBlameMode(current))
    {
      sync &= !originView.hasFocus();
    }

    // Prepare new layout
    Control leftContent, rightContent;
    int rightOffset;
    Boolean sidePanelVisible;
    boolean filesVisible;
    // The contents per perspective are as follows. Blame has no left pane and the blame widget on
    // the right, with the side panel hidden. BlameOrigin has details on the left and blame on the
    // right, with the side panel shown. Origins has details and origins, an offset of 0, the side
    // panel untouched and files shown. Log has the log control and the log composite. Any other
    // value throws ApiException.
    if (current == Perspective.blame) {
      leftContent = null;
      rightContent = blameWidget;
      rightOffset = 1;
      sidePanelVisible = false;
      filesVisible = false;
    }
    else if (current == Perspective.blameOrigin) {
      leftContent = detailsControl;
      rightContent = blameWidget;
      rightOffset = 1;
      sidePanelVisible = true;
      filesVisible = false;
    }
    else if (current == Perspective.origins) {
      leftContent = detailsControl;
      rightContent = originsControl;
      rightOffset = 0;
      // A null here means the side panel's visibility is left as it is.
      sidePanelVisible = null;
      filesVisible = true;
    }
    else if (current == Perspective.log) {
      leftContent = logControl;
      rightContent = logComposite;
      rightOffset = 1;
      sidePanelVisible = null;
      filesVisible = false;
    }
    else {
      throw new ApiException(String.valueOf(current));
    }

    // Perform actual split swaps
    if (leftContent == null) {
      mainLayout.setSide(WidgetSide.left);
    }
    else {
      // A hidden left panel swaps in its content with a zero offset. A visible one slides by 1
      // when it currently shows the log control and by -1 otherwise.
      if (!leftPanel.getVisible()) {
        leftSplit.setOffset(0, 0);
        leftPanel.setContent(leftContent);
      }
      else {
        Control content = leftPanel.getContent();
        boolean leftSide = content == logControl;
        leftSplit.setOffset(leftSide ? 1 : -1, 0);
        leftPanel.setContent(leftContent);
      }

      // Origins, the only case with rightOffset 0, sets the main layout to the right side. The
      // others set it to both.
      WidgetSide side = rightOffset != 0
          ? WidgetSide.both
          : WidgetSide.right;
      mainLayout.setSide(side);
    }

    originView.setFilesVisible(filesVisible);

    boolean repositionRight = false;
    // The right side is swapped only when its content changes. Moving between blame and
    // blameOrigin keeps the blame widget, so that move takes the else-if branch below.
    if (rightContent != rightPanel.getContent()) {
      if (sidePanelVisible != null) {
        Control control = sidePanel.getControl();
        if (sidePanelVisible != control.getVisible()) {
          control.setVisible(sidePanelVisible);
          repositionRight = sidePanelVisible;
        }
      }

      // Direction is 1 when leaving log or when going from a blame perspective to origins, and -1
      // otherwise.
      int dir;
      if (lastPerspective == Perspective.log) {
        dir = 1;
      }
      else if (isBlameMode(lastPerspective)
          && current == Perspective.origins)
      {
        dir = 1;
      }
      else {
        dir = -1;
      }

      // Going from blameOrigin to origins uses the side panel's current width. Going back uses
      // half the origins control's width, so an 800-pixel control gives 400. Any other move uses
      // 0.
      int width = 0;
      if (lastPerspective == Perspective.blameOrigin
          && current == Perspective.origins)
      {
        width = sidePanel.getControl().getSize().x;
      }
      else if (lastPerspective == Perspective.origins
          && current == Perspective.blameOrigin)
      {
        width = originsControl.getSize().x / 2;
      }

      rightSplit.setOffset(dir, width);
      rightPanel.setContent(rightContent);

      // With a complete selection, moving from a blame perspective to log copies the view
      // container's selection into the log, and moving back copies the log's selection into the
      // view container. Origins and blameOrigin hand the current origin across. The move back to
      // blameOrigin also cancels the reattach below.
      if (current == Perspective.log
        && isBlameMode(lastPerspective)
        && isSelectionComplete(model))
      {
        OriginSelection selection = viewContainer.getSelection();
        logPane.restoreSelection(selection);
      }
      else if (isBlameMode(current)
        && lastPerspective == Perspective.log
        && isSelectionComplete(model))
      {
        OriginSelection selection = logPane.getSelection();
        viewContainer.setSelection(selection, false);
      }
      else if (current == Perspective.origins
        && lastPerspective == Perspective.blameOrigin)
      {
        OriginSelection origin = originsPane.getOrigin();
        originTracker.setOrigin(origin);
      }
      else if (current == Perspective.blameOrigin
        && lastPerspective == Perspective.origins)
      {
        OriginSelection origin = originTracker.getOrigin();
        originsPane.setOrigin(origin, true);
        repositionRight = false;
      }
    }
    else if (isBlameMode(current) && sidePanelVisible != null) {
      boolean visible = sidePanelVisible;
      Control control = sidePanel.getControl();
      if (visible != control.getVisible()) {
        WidgetSide side = sidePanelVisible
            ? WidgetSide.both
            : WidgetSide.left;
        blameLayout.setSide(side);
        repositionRight = sidePanelVisible;
      }
    }

    // The details side of the origins split follows the model flag whenever it differs from the
    // details control's visibility.
    if (model.isFlagOn()!= detailsPane.getControl().isVisible()) {
      WidgetSide side = model.isFlagOn()
          ? WidgetSide.both
          : WidgetSide.left;
      originsLayout.setSide(side);
    }

    // The model is reattached only after the side panel was made visible in this pass.
    if (repositionRight) {
      originsPane.attachModel(model, viewContainer);
    }

    // All three splits are relaid after their sides or contents change.
    mainWidget.requestLayout();
    blameWidget.requestLayout();
    originsWidget.requestLayout();

    if (sync) {
      if (current == Perspective.blame) {
        viewContainer.scrollToSelection();
      }
      else if (current == Perspective.blameOrigin) {
        viewContainer.scrollToSelection();
      }
      else if (current == Perspective.origins) {
        originTracker.setActive(true);
      }
      else if (current == Perspective.log) {
        logPane.setAutoRefresh(false);
      }
      else {
        throw new ApiException(String.valueOf(current));
      }
    }
    // Recorded so the next call can tell which transition it is performing.
    lastPerspective = model.getCurrentPerspective();
  }

  /**
   * The first request only marks work as pending. A second request arriving while no batch is open
   * runs it. While batchDepth is above zero, work stays pending.
   */
  public void scheduleLayout() {
    if (refreshGate.isPending() && batchDepth <= 0) {
      refreshGate.runPending();
    }
    else {
      refreshGate.setPending(true);
    }
  }

  private boolean isBlameMode(Perspective perspective) {
    return perspective == Perspective.blame
        || perspective == Perspective.blameOrigin;
  }


  /**
   * True only when the model path's leaf equals the selected path segment (two nulls count as
   * equal), the processed hunk count is negative, and candidates exist with non-null items. For
   * example, matching segments with -1 hunks and a candidate list give true, while 0 hunks give
   * false.
   */
  private static boolean isSelectionComplete(BlameModel model) {
    PathSegment lastPath = model.getPath()
        .getLeaf();
    PathSegment location = model.getPathSegment();
    PathSegment selectedPath = location != null
            ? location
            : null;
    if (!Objects.equals(lastPath, selectedPath)) {
      return false;
    }

    int totals = model.getProcessedHunks();
    CandidateSet candidates = model.getCandidates();
    List all = candidates != null
        ? candidates.getItems()
        : null;
    return totals < 0
        && all != null;
  }
}
