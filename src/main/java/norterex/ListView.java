/*
 * Shows a title label above an SWT list and keeps the given items in a parallel list, so a row
 * index in the widget is also the index of its item.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A titled single-selection list of items; subclasses say how an item is labelled.
public abstract class ListView {
    private final Composite composite;
    private final org.eclipse.swt.widgets.List list;
    /**
     * Row i of the SWT list shows getLabelText of items.get(i); setItems is the only method that
     * changes either.
     */
    private final List<Object> items = new ArrayList<>();

    protected ListView(@NotNull String title, @NotNull Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));
        Label label = new Label(composite, SWT.NONE);
        label.setText(title);
        list = new org.eclipse.swt.widgets.List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }

    @NotNull
    protected abstract String getLabelText(@NotNull Object item);

    public void setItems(@NotNull List<?> newItems) {
        items.clear();
        items.addAll(newItems);
        list.removeAll();
        for (Object item : items) {
            list.add(getLabelText(item));
        }
    }

    public void setSelection(@NotNull Object item) {
        // Items are found by equals; an item not in the list leaves the selection unchanged.
        int index = items.indexOf(item);
        if (index >= 0) {
            list.setSelection(index);
            list.showSelection();
        }
    }

    @Nullable
    public Object getSelectedItem() {
        int index = list.getSelectionIndex();
        // No selection gives index -1 and so null.
        return index >= 0 ? items.get(index) : null;
    }

    @NotNull
    public Control getControl() {
        // The composite holds both label and list, so callers lay this out rather than the list.
        return composite;
    }
}
