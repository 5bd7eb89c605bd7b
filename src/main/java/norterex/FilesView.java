/*
 * Builds the Files view: a tool bar composite and a single-select file table with ten columns,
 * whose tool bar buttons and title follow the current view style. createContent assigns fileTable,
 * so it must have run before updateView does real work. updateView does real work only once an
 * action lookup is set through addActions or setTextBundle. After that, refresh and lookup changes
 * rebuild the tool bar only when the style number from the view options differs from
 * lastStateHash, and each rebuild also resets the title. The table takes its settings from the
 * stored table settings and is handed to the view host.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class FilesView extends AbstractView {

  // true unless the setting asks to hide toolbar options that do not apply to the current view style
  private static final boolean showInapplicableOptions = !new HideInapplicableOptionSetting().getValue();

  private final com.miratra.norterex.AppSettings repository;
  private final RowCollector selectionModel;
  private final ViewSettings settingsFactory;

  private final Context viewHost;
  private final VisibilityFilter state;

  private ToolbarHolder fileTable;
  /**
   * Style number the tool bar was last built for. -1 marks that the next updateView must rebuild,
   * and setTextBundle puts it back to -1 when the lookup changes.
   */
  private int lastStateHash = -1;
  /**
   * Null until addActions or setTextBundle is called; while it is null, updateView returns at
   * once.
   */
  private ActionLookup textBundle;

  /**
   * Registers the view with the container under id files and title Files. Each view gets its own
   * ViewSettings, whose key is the view's single top-level item.
   */
  public FilesView(Context host, VisibilityFilter presenter, com.miratra.norterex.AppSettings repositories, RowCollector changes, ViewContainer root) {
    super("files", "Files", root);
    viewHost = host;
    state = presenter;
    repository = repositories;
    selectionModel = changes;
    settingsFactory = ViewSettings.create();
  }

  /**
   * Assigns fileTable, which updateView later fills and whose control's grandparent it freezes
   * while retitling.
   */
  @Override
  protected Control createContent(@NotNull Composite actions) {
    Composite composite = SwtUtils.createComposite(actions);
    fileTable = viewHost.createToolbar(settingsFactory, repository.getUiSettings().getToolBarSettings(), composite);
    return composite;
  }

  /**
   * Builds the table inside a TablePanel and returns the panel's composite, not the table itself,
   * as the view's control.
   */
  @Override
  @NotNull
  protected Control createFileTable(@NotNull Composite actions) {
    TablePanel label = TablePanel.create(actions);

    GraphStyleDefaults library = new GraphStyleDefaults(true, label.getTableParent());
    library.setMultiSelect(false);

    // The index and working-tree columns are kept in locals because StateColumn wraps these exact
    // instances as well as showing them on their own.
    IndexStateColumn index = new IndexStateColumn();
    WorkingTreeStateComparator worktree = new WorkingTreeStateComparator();

    library.addColumn(FileNameColumn.create(), true, 200);
    library.addColumn(new RelativePathColumn(state), false, 500);
    library.addColumn(index, false);
    library.addColumn(worktree, false);
    library.addColumn(new StateColumn(index, worktree), true, 75);
    library.addColumn(state.getColumn(), true, 300);
    library.addColumn(new RowCollectorColumn(selectionModel), false);
    library.addColumn(new LastModifiedColumn(), false);
    library.addColumn(new FileExtensionColumn(), false);
    library.addColumn(new RenamedFromColumn(), false);

    library.setMinimumSize(new Point(200, 100));
    // Rows sort first by Name, then by Relative Directory.
    library.setSortColumns(new SortColumn[] { new SortColumn("Name", false), new SortColumn("Relative Directory", false) });
    // Table settings come from the settings store under the key project.files.git.
    library.setSettings(repository.getPreferences().getSettingsStore().getTableSettings("project.files.git"));

    viewHost.installTable(library);

    return label.getComposite();
  }

  /**
   * One root only: the host's root item, in an immutable single-element set.
   */
  @Override
  protected Set getRootItems() {
    return Collections.singleton(viewHost.getRootItem());
  }

  @Override
  protected Set getTopLevelItems() {
    return Collections.singleton(settingsFactory.getKey());
  }

  /**
   * Rebuilds the tool bar and title only if a lookup is set and the view style changed since the
   * last build.
   */
  public void refresh() {
    updateView();
  }

  // the actions the view's tool bar shows (the window's popup menu actions)
  public void addActions(@NotNull ActionLookup actions) {
    setTextBundle(actions);
  }

  /**
   * A new lookup instance resets lastStateHash, so the tool bar is rebuilt with the new lookup's
   * actions even when the style is unchanged. Passing the same instance again rebuilds only on a
   * style change.
   */
  public void setTextBundle(@NotNull ActionLookup bundle) {
    if (bundle != textBundle) {
      lastStateHash = -1;
    }
    textBundle = bundle;
    updateView();
  }

  /**
   * Only getStyle decides whether to rebuild: when the style number equals lastStateHash, neither
   * the tool bar nor the title is touched.
   */
  private void updateView() {
    if (textBundle == null) {
      return;
    }
    ViewOptions options = state.getViewOptions();
    int hash = options.getStyle();
    if (hash == lastStateHash) {
      return;
    }
    lastStateHash = hash;
    // The callback refills the tool bar. Recursive and From Submodules are added in every style.
    fileTable.buildFor(false, toolbar -> {
      toolbar.addItem(textBundle.getAction(Actions.viewRecursive));
      toolbar.addSeparator(false);

      // With the hide setting on and an index-only style, Unchanged, Unversioned, Ignored, Assumed
      // Unchanged, Skipped and Rename Source are all left out. With the setting off,
      // showInapplicableOptions is true and every one is added.
      if (showInapplicableOptions || !options.isIndexOnly()) {
        toolbar.addItem(textBundle.getAction(Actions.viewUnchanged));
        toolbar.addItem(textBundle.getAction(Actions.viewUnversioned));
      }

      // Staged is left out only for the isStyleTwo style, and again only when the hide setting is
      // on.
      if (showInapplicableOptions || !options.isStyleTwo()) {
        toolbar.addItem(textBundle.getAction(Actions.viewStaged));
      }

      if (showInapplicableOptions || !options.isIndexOnly()) {
        toolbar.addItem(textBundle.getAction(Actions.viewIgnored));
        toolbar.addItem(textBundle.getAction(Actions.viewUnchangedAssumed));
        toolbar.addItem(textBundle.getAction(Actions.viewSkipped));
      }

      toolbar.addItem(textBundle.getAction(Actions.viewFromSubmodules));

      if (showInapplicableOptions || !options.isIndexOnly()) {
        toolbar.addItem(textBundle.getAction(Actions.viewRenameSource));
      }

      // The index and working-tree style switches appear, after a separator, only when the style
      // is not the default.
      if (!options.isDefaultStyle()) {
        toolbar.addSeparator(false);
        toolbar.addItem(textBundle.getAction(Actions.viewStyleIndex));
        toolbar.addItem(textBundle.getAction(Actions.viewStyleWorkingTree));
      }
    });
    // Redraw is turned off on the tool bar control's grandparent while the title changes and back
    // on in finally, so an exception from setTitle cannot leave it frozen.
    Composite parent = fileTable.getControl().getParent().getParent();
    parent.setRedraw(false);
    try {
      String title = "Files";
      // Index-only is checked first: a style reporting both isIndexOnly and isStyleTwo gets Files
      // (Index), and one reporting neither keeps plain Files.
      if (options.isIndexOnly()) {
        title = "Files (Index)";
      } else if (options.isStyleTwo()) {
        title = "Files (Working Tree)";
      }
      setTitle(title);
    } finally {
      parent.setRedraw(true);
    }
  }
}
