/*
 * A row list model for commit entries that mirrors a graph selection supplied later through
 * start(). getItem picks the row to show by moving from the graph's selected row, and it selects
 * that row in the graph. It also builds each TreeDiff into a CommitRowModel that formats dates
 * with the collector's formatter. Listeners on the log model keep the enabled state and the shown
 * item in step with the graph. start() must run before getItem, because the selection field stays
 * null until then.
 */
package norterex;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitListModel extends RowListModel
{
  private final ProjectEntry2 repo;
  private final RowCollector formats;
  /**
   * This is null until start() assigns it. SelectionSyncListener reads it directly.
   */
  GraphStyleDefaults selection;

  public CommitListModel(ProjectEntry2 repo, @NotNull DiffSettings base,
    ColumnSet columns, RefreshOptions2 refreshOptions,
    @NotNull Presentation presentation, @NotNull Decorations decorations,
    @NotNull CaretPolicy caretPolicy, @NotNull RowCollector formats)
  {
    super( base, decorations, presentation);
    this.repo = repo;
    this.formats = formats;
    setupRefresh(refreshOptions, columns);
    setCaretPolicy(caretPolicy);
  }

  /**
   * When the graph has rows but none is selected, the first row is selected and returned, whatever
   * the offset. Otherwise the row at the selected index plus the offset is selected and returned.
   * With three rows, the selected index at 2 and an offset of 1, the target is index 3, which is
   * past the end, so the result is null and the selection is unchanged.
   */
  @Override
  @Nullable
  public TreeDiff getItem(int offset)
  {
    GraphRowData row;
    if ((this.selection.getSelected() == null) && (this.selection.getCount() > 0)) {
      row = (GraphRowData)this.selection.getRows().get(0);
      this.selection.select(row);
      return TreeDiff.fromBuilder(row);
    }
    row = findSibling(offset);
    if (row != null) {
      this.selection.select(row);
      return TreeDiff.fromBuilder(row);
    }
    return null;
  }

  protected String describeItem(TreeDiff item) {
    String modification = ModificationColumn.getModificationName(item.getType());
    RevisionPair metadata = item.getMetadata();
    return Labels.format(item.getRepository().getName(), modification, metadata != null ? metadata.describe() : null);
  }

  @NotNull
  protected RowModel buildRow(@NotNull TreeDiff item) {
    return new CommitRowModel(item, this.repo, this.formats.getFormatter().getDateFormat());
  }

  protected boolean isSameItem(@NotNull TreeDiff first, @NotNull TreeDiff second) {
    // Commit and base are compared with Objects.equals, so two null values count as equal. The
    // repository must be non-null.
    return (first.getRepository().equals(second.getRepository())) && (Objects.equals(first.getCommit(), second.getCommit())) && (Objects.equals(first.getBase(), second.getBase()));
  }

  /**
   * The context listener is installed before the selection is assigned. Its first contextChanged
   * reads only the log model, not the selection.
   */
  public void start(LogModel model, GraphStyleDefaults defaults, CaretTracker tracker, Renderer renderer) {
    installContextListener(model);
    this.selection = defaults;
    model.addListener(new SelectionSyncListener(this));
    tracker.attach(getView());
    getView().setRenderer(renderer);
  }

  public ActionItem forwardCursor()
  {
    return new NextCommentAction(this, 1);
  }

  public ActionItem backwardCursor() {
    return new NextCommentAction(this, -1);
  }

  private void installContextListener(LogModel model) {
    EnableStateListener listener = new EnableStateListener(this, model);
    model.addListener(listener);
    // This call is made once right away so the enabled state matches the model before any change
    // arrives.
    listener.contextChanged();
  }

  @Nullable
  private GraphRowData findSibling(int offset) {
    List rows = this.selection.getRows();
    int index = rows.indexOf(this.selection.getSelected());
    // The selected row must be present in the row list for an offset from it to mean anything.
    Assertions.isTrue(index >= 0);
    index += offset;
    return (GraphRowData)(MathUtil.inRange(0L, index, rows.size() - 1) ? rows.get(index) : null);
  }

  /**
   * These Object overloads cast to TreeDiff and delegate to the typed methods above.
   */
  @Override
  @NotNull
  protected RowModel buildRowObject(@NotNull Object item) {
    return buildRow((TreeDiff)item);
  }

  @Override
  protected String describeObject(Object item) {
    return describeItem((TreeDiff)item);
  }

  @Override
  protected boolean isSameObject(@NotNull Object first, @NotNull Object second) {
    return isSameItem((TreeDiff)first, (TreeDiff)second);
  }
}
