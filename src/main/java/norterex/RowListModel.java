package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A list model stepping through items (e.g. the commits of a log): holds the current item and the row built for it,
// shows the diff of the row's record (its two sides) and tells its listeners when the current item changes.
public abstract class RowListModel implements EventListener {
    private final ListenerList listeners = new ListenerList();
    private RefreshOptions2 refreshOptions;
    private CaretPolicy caretPolicy;
    private DiffView view;
    private Object currentItem;
    private RowModel currentRow;
    private boolean enabled = true;
    // the actions of the view's context menu: the options and the navigation actions (see addOptions)
    private final java.util.List<MenuBuilder> options = new java.util.ArrayList<>();
    private NavigationMenu navigationMenu;
    private ActionLookup navigationActions;

    protected RowListModel(@NotNull DiffSettings diffSettings, @NotNull Decorations decorations, @NotNull Presentation presentation) {
    }

    // the item offset steps away from the current one (+1 next, -1 previous), null if there is none
    @Nullable
    public abstract Object getItem(int offset);

    @NotNull
    protected abstract RowModel buildRowObject(@NotNull Object item);

    protected abstract String describeObject(Object item);

    protected abstract boolean isSameObject(@NotNull Object first, @NotNull Object second);

    protected final void setupRefresh(RefreshOptions2 refreshOptions, ColumnSet columns) {
        this.refreshOptions = refreshOptions;
    }

    protected final void setCaretPolicy(@NotNull CaretPolicy caretPolicy) {
        this.caretPolicy = caretPolicy;
    }

    public final Control createControl(@NotNull Composite parent) {
        view = new DiffView(parent);
        show();
        installMenu(view.text);
        return view.text;
    }

    // the list's view as a view of a window's layout
    @NotNull
    public final GraphView createPanel(@NotNull String id, @NotNull PanelGroup group) {
        return new GraphView(id, group) {
            @NotNull
            @Override
            protected Control createControl(@NotNull Composite parent) {
                return RowListModel.this.createControl(parent);
            }
        };
    }

    // the list is closed: forgets its view and listeners
    public void dispose() {
        listeners.clear();
        view = null;
    }

    public final DiffView getView() {
        return view;
    }

    // the settings the rows are shown with changed (text fonts, comments, ...): shows the row again
    @Override
    public void event(@NotNull java.util.Set topics) {
        Resolver.asyncExec(this::show);
    }

    // reads the two sides of the current row's record in the background and shows their diff
    private void show() {
        RowModel row = currentRow;
        Object item = currentItem;
        if (view == null || view.isDisposed()) {
            return;
        }
        view.setText("", java.util.Collections.emptyList());
        if (row == null) {
            return;
        }
        Thread reader = new Thread(() -> {
            String diff;
            java.util.List comments = caretPolicy.collectFor((TreeDiff) item);
            try (RepoHandle handle = refreshOptions.open(row.getRepo())) {
                DiffSelection record = row.buildRecord(handle, null);
                // the binary or -diff attribute (the working tree's, as git reads it): git show says the binary files differ
                diff = ChangesPanel.binary(handle.getContext().getRepository(), row.getCommit().getPath()) ? "Binary file" : DiffView.format(record.left != null ? readFully(record.left.createStream()) : null,
                        record.right != null ? readFully(record.right.createStream()) : null, FileText.load(handle.getContext()).getEncoding());
            } catch (Exception e) {
                diff = String.valueOf(e.getMessage());
            }
            String text = diff;
            Resolver.asyncExec(() -> {
                if (row == currentRow && view != null && !view.isDisposed()) {
                    view.setText(text, comments);
                }
            });
        }, "Changes of " + row.getCommit());
        reader.setDaemon(true);
        reader.start();
    }

    // reads the stream to its end and closes it
    private static byte[] readFully(java.io.InputStream stream) throws java.io.IOException {
        try (stream) {
            return stream.readAllBytes();
        }
    }

    @Nullable
    public final Object getCurrentItem() {
        return currentItem;
    }

    @Nullable
    public final String getDescription() {
        return currentItem != null ? describeObject(currentItem) : null;
    }

    // makes item the current one; NOTIFY tells the listeners
    public final void setItem(@Nullable Object item, @NotNull SelectionMode mode) {
        if (item == currentItem || item != null && currentItem != null && isSameObject(item, currentItem)) {
            return;
        }
        currentItem = item;
        currentRow = item != null ? buildRowObject(item) : null;
        show();
        if (mode == SelectionMode.NOTIFY) {
            listeners.fire(this);
        }
    }

    // moves to the item offset steps away from the current one
    public final boolean step(int offset) {
        Object item = getItem(offset);
        if (item == null) {
            return false;
        }
        setItem(item, SelectionMode.NOTIFY);
        return true;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @NotNull
    public final EnablementTarget getEnabler() {
        return enabled -> {
            if (this.enabled != enabled) {
                this.enabled = enabled;
                listeners.fire(this);
            }
        };
    }

    // the sink the list's actions are registered in and the window they work in
    public final void bind(@NotNull ActionSink sink, @NotNull PanelHost host) {
    }

    // an option of the list's view menu: a check action switching the flag key of the options; the rows are shown
    // again when it changes
    public final void addOptions(@NotNull String key, @NotNull ThemeSource flags, @NotNull ActionSink sink, @NotNull PanelHost host) {
        bind(sink, host);
        options.add(new MenuBuilder(key.substring(key.lastIndexOf('.') + 1)) {
            @Override
            protected void perform() {
                flags.setOptionEnabled(key, !flags.isOptionEnabled(key));
                firePropertyChanged("Selected");
                event(java.util.Collections.singleton(key));
            }

            @Override
            public int getStyle() {
                return org.eclipse.swt.SWT.CHECK;
            }

            @Override
            public boolean isSelected() {
                return flags.isOptionEnabled(key);
            }
        });
    }

    // the stepping actions (previous / next item) in the view menu
    public final void addOptions(@NotNull ActionSink sink, @NotNull PanelHost host) {
        bind(sink, host);
        options.add(new NextCommentAction(this, -1).toAction());
        options.add(new NextCommentAction(this, 1).toAction());
    }

    // Copy Description in the view menu: copies the description of the current item
    public final void addOptions(@NotNull CertificateStore window, @NotNull ActionSink sink, @NotNull PanelHost host) {
        bind(sink, host);
        options.add(new MenuBuilder("Copy Description") {
            @Override
            protected boolean canRun() {
                return currentItem != null;
            }

            @Override
            protected void perform() {
                String text = RowListModel.this.getDescription();  // the view's, not the menu item's own
                Shell shell = window.getShell();
                if (text == null || shell == null) {
                    return;
                }
                org.eclipse.swt.dnd.Clipboard clipboard = new org.eclipse.swt.dnd.Clipboard(shell.getDisplay());
                try {
                    clipboard.setContents(new Object[]{text}, new org.eclipse.swt.dnd.Transfer[]{org.eclipse.swt.dnd.TextTransfer.getInstance()});
                } finally {
                    clipboard.dispose();
                }
            }
        });
    }

    // the navigation actions of the view menu: those of the menu the lookup knows
    public final void addOptions(@NotNull NavigationMenu menu, @NotNull ActionLookup actions) {
        this.navigationMenu = menu;
        this.navigationActions = actions;
    }

    // the context menu of the view: the options, the navigation actions, then the comment actions for the line
    private void installMenu(@NotNull Control control) {
        org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(control);
        int[] line = {-1};
        control.addListener(org.eclipse.swt.SWT.MenuDetect, event -> line[0] = view.getFileLine(control.toControl(event.x, event.y).y));
        menu.addListener(org.eclipse.swt.SWT.Show, event -> {
            for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
                item.dispose();
            }
            java.util.List<MenuBuilder> actions = new java.util.ArrayList<>(options);
            if (navigationMenu != null) {
                navigationMenu.fill(navigationActions, actions::add, gap -> { });
            }
            for (MenuBuilder action : actions) {
                org.eclipse.swt.widgets.MenuItem item = new org.eclipse.swt.widgets.MenuItem(menu, action.getStyle());
                item.setText(action.getLabel() != null ? action.getLabel() : "");
                item.setEnabled(action.isEnabled());
                item.setSelection(action.isSelected());
                item.addListener(org.eclipse.swt.SWT.Selection, e -> action.run());
            }
            MenuHolder holder = new MenuHolder(false, menu);
            if (line[0] >= 0 && currentItem != null && caretPolicy.onItem(currentItem, line[0], holder)) {
                holder.populate();
            }
        });
        control.setMenu(menu);
    }
}
