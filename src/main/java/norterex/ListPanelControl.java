/*
 * Configures a PanelControl for the change list: its content is a ChangeTableView built with the
 * stored tooltip provider. That view is also stored in the owning ChangeListPanel, where the other
 * handlers read it. Expand and scroll behavior come straight from constructor flags.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ListPanelControl extends PanelControl {
  final AnnotateTooltipProvider dataSource;
  final boolean expandable;
  final boolean scrollable;
  final ChangeListPanel owner;

  ListPanelControl(ChangeListPanel owner, Composite parent,
                   TableType tableType, RefContext refContext, DiffListener diffListener,
                   AnnotateTooltipProvider dataSource, boolean expandable, boolean scrollable) {
    super(parent, tableType, refContext, diffListener);
    this.owner = owner;
    this.dataSource = dataSource;
    this.expandable = expandable;
    this.scrollable = scrollable;
  }

  @Override
  protected Control createFallbackControl(@NotNull Composite parent) {
    // Returning null supplies no fallback control.
    return null;
  }

  @NotNull
  @Override
  protected PanelContent createContent(@NotNull Composite composite) {
    // ContextMenuListener reads owner.tableView for its display and coordinate mapping, so it
    // depends on this assignment having run.
    owner.tableView = new ChangeTableView(composite, this, this.dataSource);
    return owner.tableView;
  }

  @Override
  protected boolean isExpandable() {
    return this.expandable;
  }

  @Override
  protected boolean isScrollable() {
    return this.scrollable;
  }
}
