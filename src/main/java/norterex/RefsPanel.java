/*
 * Base class for a panel that shows commit rows in a GraphCanvas. Subclasses supply the coloring
 * model, the canvas, ref filtering and a view refresh hook. createControl builds the canvas and
 * wires its selection and content events to this panel's listeners; most other members go through
 * the canvas and so require that call first. setState pushes a NodeLookup into the current model
 * and the canvas and then fires presentation listeners. setModel swaps the coloring model and
 * fires refresh listeners, and setShowAllRefs refreshes rows and fires selection listeners.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RefsPanel implements Disposable {
  /**
   * Read once, when the class is initialized, and shared by every panel.
   */
  public static final boolean enabledByDefault = new HeadCommitBoldProp().getValue();
  private final String showAllRefsKey;
  private final ThemeSource settings;
  private final ListenerList refreshListeners = new ListenerList();
  private final ListenerList selectionListeners = new ListenerList();
  private final ListenerList presentationListeners = new ListenerList();
  private final List rowSelectionListeners = new ArrayList();
  private final GraphColorModel baseModel;
  private final ColumnGroup columns;
  private final ColumnFlag columnFlag;
  private final List contentListeners = new ArrayList();
  private boolean hidden;
  private boolean refreshPending;
  private GraphColorModel currentModel;
  private ViewOptionSelector selection;
  GraphCanvas view;
  /**
   * This initial value is always replaced in the constructor by the stored setting.
   */
  boolean showAllRefs = true;
  NodeLookup currentState;
  /**
   * Version of currentState captured at the last setState, so passing the same state object after
   * its version changes still updates the panel.
   */
  private int stateId;

  protected abstract List filterRefs(@NotNull List roots);

  protected abstract void refreshView();

  protected abstract GraphCanvas createView(RefProvider refProvider, Composite parent, Revealer sourceRevealer, ColumnGroup columns);

  protected abstract GraphColorModel createModel(ThemeSource settings);

  /**
   * createModel runs inside this constructor, before subclass field initializers, so
   * implementations must not rely on subclass instance fields. The stored showAllRefs flag
   * defaults to the opposite of show, which makes it false for subtree panels and true otherwise.
   */
  protected RefsPanel(boolean show, ThemeSource settings) {
    this.settings = settings;
    this.columns = new ColumnGroup();
    this.columnFlag = this.columns.createFlag(3);
    this.baseModel = this.createModel(settings);
    this.currentModel = this.baseModel;
    this.showAllRefsKey = "log.dvcs.showAllRefs" + (show ? ".subtreeLog" : "rootLog");
    this.showAllRefs = settings.getBoolean(this.showAllRefsKey, !show);
  }

  @Override
  public final boolean isDisposed() {
    return this.view.getControl().isDisposed();
  }

  protected final void setSelection(ViewOptionSelector selection) {
    this.selection = selection;
  }

  @NotNull
  public final List getSortedRefs() {
    return this.sortRefs();
  }

  public final List getRows() {
    return this.view.getRows();
  }

  public final void addContentListener(@NotNull ViewContentListener listener) {
    this.contentListeners.add(listener);
  }

  public final GraphCanvas getView() {
    return this.view;
  }

  /**
   * The compare-and-set on refreshPending runs under the lock, so repeated calls with the same
   * value return early. The column flag and the deferred content notification run outside the
   * lock.
   */
  public final void setActive(boolean active) {
    synchronized (this) {
      if (this.refreshPending == active) {
        return;
      }

      this.refreshPending = active;
    }

    this.columnFlag.set(active);

    Resolver.invokeLater(() -> this.notifyContentChanged(), this);
  }

  public final boolean hasRepo() {
    return this.currentState != null;
  }

  public final NodeLookup getState() {
    return this.currentState;
  }

  /**
   * Returns early only when both the object and its version match. If the version goes from 4 to 5
   * on the same object, the panel updates; a new state from a different repository asks the view
   * to prune its old entries.
   */
  public final void setState(NodeLookup state) {
    int id = state.getVersion();
    if (this.currentState == state && this.stateId == id) {
      return;
    }

    boolean pruneNeeded = this.currentState != null && this.currentState.getRepository() != state.getRepository();
    this.currentState = state;
    this.stateId = id;
    this.currentModel.setModel(state);
    boolean reused = this.view.setEntries(state.getEntries(), pruneNeeded);
    this.view.setMarkedEntries(state.getMarkedEntries());
    // A full refresh is needed only when the view reports it could not reuse its existing rows.
    if (!reused) {
      this.view.refresh();
    }

    this.refreshView();
    this.presentationListeners.fire(this);
  }

  @NotNull
  public final GraphColorModel getModel() {
    return this.currentModel;
  }

  /**
   * Identity comparison: an equal but distinct model still replaces the current one. The existing
   * state is pushed into the new model so it can color rows at once. The null check on view allows
   * this call before createControl.
   */
  public void setModel(@NotNull GraphColorModel model) {
    if (model == this.currentModel) {
      return;
    }

    this.currentModel = model;
    if (this.currentState != null) {
      this.currentModel.setModel(this.currentState);
    }

    if (this.view != null) this.view.refresh();
    this.refreshListeners.fire(this);
  }

  @Nullable
  public final CommitInfo getSingleSelected() {
    List links = this.getSortedRefs();
    // A single-element result only when exactly one row is selected; zero or several selected rows
    // give null.
    return links.size() == 1 ? (CommitInfo) links.get(0) : null;
  }

  @Nullable
  public final CommitNode findRef(@NotNull GitObjectId key) {
    // Linear scan over all rows that returns the first row whose commit id equals the key.
    for (CommitNode row : (List<CommitNode>) this.getRows()) {
      if (Objects.equals(row.getCommitId(), key)) {
        return row;
      }
    }

    return null;
  }

  public final Control createControl(Composite parent, Revealer sourceRevealer, RootRefFilter refFilter) {
    // The provider receives this panel and the filter so the canvas can query refs through them.
    // The hidden flag recorded before the canvas existed is applied right after creation.
    this.view = this.createView(new RefPairProvider(this, refFilter), parent, sourceRevealer, this.columns);
    this.view.setHidden(this.hidden);
    this.view.addSelectionListener((SelectionListener) () -> {
      this.notifyRowSelectionChanged();
    });
    this.view.addContentListener((ContentChangeListener) () -> {
      this.notifyContentChanged();
    });
    this.columns.attach(this.view.getControl());
    return this.view.getControl();
  }

  public final void addRowSelectionListener(ViewSelectionListener listener) {
    this.rowSelectionListeners.add(listener);
  }

  public final void addMenuItem(MenuBuilder menuItem) {
    this.view.addMenuItem(menuItem);
  }

  public final void updateDetailsVisibility() {
    // Before createControl there is no canvas, so the flag is only recorded and applied when the
    // canvas is created.
    if (this.view == null) {
      this.hidden = true;
    } else {
      this.view.setHidden(this.hidden);
    }
  }

  public final List sortRefs() {
    // Selected rows come back ordered by row index, not by the order in which they were selected.
    return ListUtil.sorted(this.view.getSelectedRows(), Comparator.comparingInt(CommitNode::getIndex));
  }

  public final void selectRows(List refs, boolean deselectOthers) {
    // Note the argument order is swapped when passed to the canvas.
    this.view.setSelection(deselectOthers, refs);
  }

  public final void clearSelection() {
    this.view.clearSelection();
  }

  public final void refreshRows() {
    this.view.refresh();
  }

  public final void selectRow(CommitNode selectedRef) {
    this.selectRows(Collections.singletonList(selectedRef), true);
  }

  public final void addToolItem(MenuBuilder toolItem) {
    this.view.addToolItem(toolItem);
  }

  public final void addRefreshListener(ChangeListener listener) {
    this.refreshListeners.add(listener);
  }

  public final void addSelectionListener(ChangeListener listener) {
    this.selectionListeners.add(listener);
  }

  public final void addPresentationListener(ChangeListener listener) {
    this.presentationListeners.add(listener);
  }

  public final void attachColumns(ColumnGroup joinedColumns) {
    joinedColumns.join(this.columns, 5);
  }

  public final Control getControl() {
    return this.view.getControl();
  }

  protected final boolean isShowAllRefs() {
    return this.showAllRefs;
  }

  protected final void setShowAllRefs(boolean showAllRefs) {
    // No-op when unchanged, so listeners fire only on a real change.
    if (showAllRefs == this.showAllRefs) {
      return;
    }

    this.showAllRefs = showAllRefs;
    this.refreshRows();
    this.selectionListeners.fire(this);
  }

  public final void setDragSupport(@NotNull RefDragSupport dragSupport) {
    // The model supplier is read lazily, so drags started after a later setModel use the new
    // model.
    DragSourceSupport.install(this.view, 2, (rows) -> {
      return dragSupport.filterDraggableObjects(rows);
    }, null, () -> this.currentModel);
    DropTargetSupport.install(this.view, new RefDropHandler(this, dragSupport));
  }

  public final SelectionHelper getSelectionHelper() {
    return new SelectionHelper(this.view);
  }

  public final void setFiltered(boolean filtered) {
    this.view.setFiltered(filtered);
  }

  /**
   * setSelection must have been called first. Both menu items write the same settings key and
   * differ only in the flag value they represent.
   */
  public final void populateMenu(ContextMenu menu) {
    this.selection.addItems(menu);
    menu.addSeparator();
    menu.addItem(new ShowRefsMenuItem("Show All Refs", true, this.settings, this.showAllRefsKey, this));
    menu.addItem(new ShowRefsMenuItem("Show Selected Refs", false, this.settings, this.showAllRefsKey, this));
  }

  /**
   * Listeners run in registration order on the calling thread; setActive reaches this method
   * through Resolver.invokeLater.
   */
  private void notifyContentChanged() {
    Iterator refresh = this.contentListeners.iterator();

    while (refresh.hasNext()) {
      ViewContentListener listener = (ViewContentListener) refresh.next();
      listener.contentChanged();
    }

  }

  private void notifyRowSelectionChanged() {
    Iterator refresh = this.rowSelectionListeners.iterator();

    while (refresh.hasNext()) {
      ViewSelectionListener listener = (ViewSelectionListener) refresh.next();
      listener.rowSelectionChanged();
    }

  }
}
