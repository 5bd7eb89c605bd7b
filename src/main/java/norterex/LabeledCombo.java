package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A read-only drop-down choice with its label in front; the items are objects shown by getLabel.
public class LabeledCombo extends EditorControl {
    private final Composite row;
    private final Label label;
    private final Combo combo;
    private final List<Object> items = new ArrayList<>();

    public LabeledCombo(@NotNull String label, @NotNull Composite parent) {
        row = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        row.setLayout(layout);
        this.label = new Label(row, SWT.NONE);
        this.label.setText(label);
        combo = new Combo(row, SWT.DROP_DOWN | SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        combo.addListener(SWT.Selection, e -> fireChanged());
    }

    // the text shown for the item
    @NotNull
    protected String getLabel(@NotNull Object item) {
        return String.valueOf(item);
    }

    public void setItems(@NotNull List<?> items) {
        this.items.clear();
        this.items.addAll(items);
        combo.removeAll();
        for (Object item : items) {
            combo.add(getLabel(item));
        }
    }

    public void select(int index) {
        combo.select(index);
    }

    // selects the item (none if it is not one of the items) and tells the listeners
    public void select(@Nullable Object item) {
        combo.deselectAll();
        combo.select(items.indexOf(item));
        fireChanged();
    }

    // the selected item; null if none
    @Nullable
    public Object getSelected() {
        int index = combo.getSelectionIndex();
        return index >= 0 ? items.get(index) : null;
    }

    @NotNull
    public List<Object> getItems() {
        return items;
    }

    // -1 if nothing is selected
    public int getSelectionIndex() {
        return combo.getSelectionIndex();
    }

    // gives the label a mnemonic within the group
    public void setListener(@NotNull ButtonGroup group) {
        group.add(label);
    }

    @Override
    @NotNull
    public Control getControl() {
        return row;
    }

    @Override
    public void setEnabled(boolean enabled) {
        combo.setEnabled(enabled);
        label.setEnabled(enabled);
    }
}
