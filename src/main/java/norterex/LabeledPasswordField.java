package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A password field with its label in front; it can show that a secret is stored already without showing it
// (until the user types a new one).
public final class LabeledPasswordField extends EditorControl {
    private static final String STORED_PLACEHOLDER = "********";

    private final Composite row;
    private final Label label;
    private final Text text;
    private boolean storedValue;

    public LabeledPasswordField(@NotNull String label, @NotNull Composite parent) {
        row = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        row.setLayout(layout);
        this.label = new Label(row, SWT.NONE);
        this.label.setText(label);
        text = new Text(row, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.addListener(SWT.Modify, e -> {
            if (storedValue && !STORED_PLACEHOLDER.equals(text.getText())) {
                storedValue = false;
            }
            fireChanged();
        });
    }

    // makes the field wide enough for the given number of characters
    public void setColumns(int columns) {
        GC gc = new GC(text);
        try {
            ((GridData) text.getLayoutData()).widthHint = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth() * columns);
        } finally {
            gc.dispose();
        }
    }

    // masks the typed characters with bullets
    public void hideInput() {
        text.setEchoChar('\u2022');
    }

    public void focus() {
        text.setFocus();
    }

    // shows that a secret is stored without showing it
    public void showStoredValue() {
        text.setText(STORED_PLACEHOLDER);
        storedValue = true;
    }

    public boolean isStoredValue() {
        return storedValue;
    }

    @NotNull
    public String getText() {
        return storedValue ? "" : text.getText();
    }

    public void setText(@Nullable String value) {
        storedValue = false;
        text.setText(value != null ? value : "");
    }

    // the entered password, null if none was entered
    @Nullable
    public String getNonEmptyText() {
        String value = getText();
        return value.isEmpty() ? null : value;
    }

    @NotNull
    public String getPassword() {
        return getText();
    }

    @Override
    @NotNull
    public Control getControl() {
        return row;
    }

    // gives the label a mnemonic within the group
    public void addTo(@NotNull ButtonGroup group) {
        group.add(label);
    }
}
