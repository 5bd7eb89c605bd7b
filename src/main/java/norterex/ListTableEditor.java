/*
 * Ties a table with selection to a column of action buttons and to an edit handler. The
 * constructor hooks the table's selection and open events; createControl builds the buttons from
 * the handlers set so far. Every selection change or button click re-evaluates which buttons are
 * enabled and reports the selected element to the edit handler. Add, Remove and edit all lead to
 * refresh, which redraws the table and reruns that evaluation.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Edits the rows of a table through buttons beside it: Add (with an add handler), the given actions, Remove (with
// a remove handler). A double-click or Enter edits the selected row when the edit condition allows it.
public final class ListTableEditor extends TableEditor {
    private final TableSelectionProvider table;
    private final TableEditHandler handler;
    private final List<Button> buttons = new ArrayList<>();
    /**
     * Maps each created button to the action whose isEnabled decides its enabled state.
     */
    private final Map<Button, MenuBuilder> actions = new java.util.HashMap<>();
    @Nullable
    private TableAddHandler addHandler;
    @Nullable
    private Consumer<Object> removeHandler;
    @Nullable
    private EditCondition editCondition;

    public ListTableEditor(@NotNull TableSelectionProvider table, @NotNull TableEditHandler handler) {
        this.table = table;
        this.handler = handler;
        table.getTable().addSelectionListener(this::selectionChanged);
        // Opening a row edits the first selected element only when the edit condition allows it;
        // refresh is passed so the handler can redraw the table after the edit.
        table.getTable().bindTo(() -> {
            Object element = table.getFirstElement();
            if (element != null && isEditable()) {
                handler.openEditor(element, this, this::refresh);
            }
        });
    }

    public void setAddHandler(@Nullable TableAddHandler addHandler) {
        this.addHandler = addHandler;
    }

    // removes the selected element
    public void setRemoveHandler(@Nullable Consumer<Object> removeHandler) {
        this.removeHandler = removeHandler;
    }

    public void setEditCondition(@Nullable EditCondition editCondition) {
        this.editCondition = editCondition;
    }

    @Override
    @NotNull
    public SelectionModel getSelectionModel() {
        return table;
    }

    @NotNull
    public GraphStyleDefaults getView() {
        return table.getTable();
    }

    // the column of buttons, a child of the parent
    @NotNull
    public Control createControl(@NotNull List<MenuBuilder> extraActions, @NotNull Composite parent) {
        Composite column = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, true);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        column.setLayout(layout);
        // The Add and Remove buttons exist only if their handlers were set before this call; the
        // handlers are copied to locals, so setting them again later does not change buttons
        // already made.
        if (addHandler != null) {
            TableAddHandler adder = addHandler;
            addButton(new MenuBuilder("Add...") {
                @Override
                protected void perform() {
                    adder.add(ListTableEditor.this, ListTableEditor.this::refresh);
                }
            }, column);
        }
        for (MenuBuilder action : extraActions) {
            addButton(action, column);
        }
        if (removeHandler != null) {
            Consumer<Object> remover = removeHandler;
            addButton(new MenuBuilder("Remove") {
                @Override
                public boolean isEnabled() {
                    // Remove is enabled only while a row is selected.
                    return table.getFirstElement() != null;
                }

                @Override
                protected void perform() {
                    remover.accept(table.getFirstElement());
                    // Refreshing after removal drops the row from the table and updates the
                    // buttons for the new selection.
                    refresh();
                }
            }, column);
        }
        return column;
    }

    // gives the buttons their mnemonics within the group
    public void apply(@NotNull ButtonGroup group) {
        // Only buttons created so far are added, so this is called after createControl.
        for (Button button : buttons) {
            group.add(button);
        }
    }

    // shows the rows of the handler's model again, e.g. after an edit
    public void refresh() {
        table.getTable().refresh();
        selectionChanged();
    }

    private boolean isEditable() {
        return editCondition == null || editCondition.isMet();
    }

    private void addButton(@NotNull MenuBuilder action, @NotNull Composite column) {
        Button button = Buttons.create(action, column);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Every click re-evaluates the buttons, since an action may change what is selected or
        // enabled.
        button.addListener(SWT.Selection, e -> selectionChanged());
        buttons.add(button);
        actions.put(button, action);
    }

    private void selectionChanged() {
        for (Button button : buttons) {
            // Disposed buttons are skipped, as setEnabled on a disposed SWT widget throws.
            if (!button.isDisposed()) {
                button.setEnabled(actions.get(button).isEnabled());
            }
        }
        // The handler learns of the selected element (null when none) and whether editing is
        // allowed right now.
        handler.onSelectionChanged(this, table.getFirstElement(), new EditContext(isEditable()));
    }
}
