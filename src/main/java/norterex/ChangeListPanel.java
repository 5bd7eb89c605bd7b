package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The panel of an annotated file: a header line, then the file's rows beside a stripe of their commits,
// with tool tips and a context menu for the rows. Subclasses keep the panes that colour the rows.
public abstract class ChangeListPanel implements RefContext {
    final boolean textSelectionAllowed;
    @NotNull
    final UiResources resources;
    @NotNull
    final PaletteManager paletteManager;
    @NotNull
    private final Label header;
    @NotNull
    private final ListPanelControl control;
    ChangeTableView tableView;
    RowViewer table;
    @NotNull
    final RichToolTip toolTip;

    protected ChangeListPanel(@NotNull Composite parent, @NotNull PaneState initialState,
                              @NotNull AnnotateTooltipProvider tooltipProvider, @NotNull PaletteManager paletteManager,
                              boolean expandable, boolean textSelectionAllowed, @NotNull UiResources resources,
                              @Nullable ContextMenuBuilder menuBuilder, @NotNull ActionHandler actionHandler) {
        this.textSelectionAllowed = textSelectionAllowed;
        this.resources = resources;
        this.paletteManager = paletteManager;
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = layout.marginHeight = 0;
        parent.setLayout(layout);
        header = new Label(parent, SWT.NONE);
        header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        control = new ListPanelControl(this, parent, TableType.ANNOTATE, this, panel -> refreshPanes(), tooltipProvider,
                                       expandable, false);
        control.getContent();
        table = tableView.getViewer();
        table.setViewState(initialState);
        tableView.setStripeClickListener(new StripeClickHandler(this));

        toolTip = new RichToolTip(table.getControl());
        ToolTipSource toolTips = new ToolTipHandler(this, tooltipProvider);
        table.getControl().addListener(SWT.MouseHover, e -> toolTips.showToolTip(new Point(e.x, e.y)));
        if (menuBuilder != null) {
            Menu menu = new Menu(table.getControl());
            menu.addMenuListener(new ContextMenuListener(this, menu, menuBuilder));
            table.getControl().setMenu(menu);
        }
        new VisibilityAdapter(this, control, actionHandler);
    }

    // recolours the rows after the panes' data changed
    protected abstract void refreshPanes();

    // shows the rows of the file, with a header line about the commits they come from
    protected void setContent(@NotNull AnnotatedFile file, @NotNull String commitsMessage) {
        header.setText(commitsMessage);
        table.setRows(file.getRows());
        control.contentChanged();
    }

    @NotNull
    public RowViewer getViewer() {
        return table;
    }

    // the view state that colours the rows from now on
    protected void setStateSource(@NotNull ViewStateSource source) {
        table.setViewState(source.getState());
    }

    // the panel is shown (or hidden): a hidden panel keeps no tool tip
    void setActive(boolean active) {
        if (!active) {
            toolTip.hide();
        } else {
            refreshPanes();
        }
    }
}
