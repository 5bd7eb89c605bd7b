package norterex;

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

// A repository URL field with its label in front: the URL can be typed or, when several are suggested,
// picked from the drop-down list.
public final class UrlField extends EditorControl {
    private final Composite row;
    private final Label label;
    private final Combo combo;

    public UrlField(@NotNull String label, @NotNull Composite parent) {
        row = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        row.setLayout(layout);
        this.label = new Label(row, SWT.NONE);
        this.label.setText(label);
        combo = new Combo(row, SWT.DROP_DOWN | SWT.BORDER);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        combo.addListener(SWT.Modify, e -> fireChanged());
        combo.addListener(SWT.Selection, e -> fireChanged());
    }

    @Override
    @NotNull
    public Control getControl() {
        return row;
    }

    // the suggested URLs; the first one is entered
    public void setItems(@NotNull List<String> urls) {
        combo.setItems(urls.toArray(new String[0]));
        if (!urls.isEmpty()) {
            combo.select(0);
        }
        fireChanged();
    }

    // with several suggestions the drop-down list is offered, otherwise the field is a plain text field
    public void setMultipleChoice(boolean multiple) {
        combo.setVisibleItemCount(multiple ? Math.max(1, combo.getItemCount()) : 1);
        combo.setToolTipText(multiple ? "Choose one of the suggested URLs or enter another one" : null);
    }

    @NotNull
    public String getText() {
        return combo.getText().trim();
    }

    // the entered URL; null when none or no valid URL is entered
    @Nullable
    public CloneUrl getSelection() {
        String text = getText();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return CloneUrl.parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // gives the label a mnemonic within the group
    public void addTo(@NotNull ButtonGroup group) {
        group.add(label);
    }
}
