package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A list model stepping through items (e.g. the commits of a log): holds the current item and the row built for it,
// shows the items in a table view and tells its listeners when the current item changes.
public abstract class RowListModel {
    private final DiffSettings diffSettings;
    private final Decorations decorations;
    private final Presentation presentation;
    private final ListenerList listeners = new ListenerList();
    private RefreshOptions2 refreshOptions;
    private ColumnSet columns;
    private CaretPolicy caretPolicy;
    private GraphStyleDefaults view;
    private Object currentItem;
    private RowModel currentRow;
    private boolean enabled = true;

    protected RowListModel(@NotNull DiffSettings diffSettings, @NotNull Decorations decorations, @NotNull Presentation presentation) {
        this.diffSettings = diffSettings;
        this.decorations = decorations;
        this.presentation = presentation;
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
        this.columns = columns;
    }

    protected final void setCaretPolicy(@NotNull CaretPolicy caretPolicy) {
        this.caretPolicy = caretPolicy;
    }

    public final CaretPolicy getCaretPolicy() {
        return caretPolicy;
    }

    public final RefreshOptions2 getRefreshOptions() {
        return refreshOptions;
    }

    public final ColumnSet getColumns() {
        return columns;
    }

    public final DiffSettings getDiffSettings() {
        return diffSettings;
    }

    public final Decorations getDecorations() {
        return decorations;
    }

    public final Presentation getPresentation() {
        return presentation;
    }

    public final Control createControl(@NotNull Composite parent) {
        view = new GraphStyleDefaults(false, parent);
        if (currentRow != null) {
            view.setItems(java.util.Collections.singletonList(currentRow));
        }
        return view.getComposite();
    }

    public final GraphStyleDefaults getView() {
        return view;
    }

    @Nullable
    public final Object getCurrentItem() {
        return currentItem;
    }

    @Nullable
    public final RowModel getCurrentRow() {
        return currentRow;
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
        if (view != null) {
            view.setItems(currentRow != null ? java.util.Collections.singletonList(currentRow) : java.util.Collections.emptyList());
        }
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

    public final void addListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(@NotNull ChangeListener listener) {
        listeners.remove(listener);
    }
}
