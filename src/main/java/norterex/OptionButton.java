/*
 * Wraps an SWT radio button that registers itself with its OptionGroup when constructed. On
 * select, the group clears every other button, and fireChanged tells the Editor's listeners only
 * about the button that becomes selected.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// A radio button of an OptionGroup; as an Editor it tells the dialog's validation when it gets selected.
public final class OptionButton extends Editor {
    private final Button button;
    private final OptionGroup group;

    public OptionButton(@NotNull String label, @NotNull OptionGroup group, @NotNull Composite parent) {
        this.group = group;
        button = new Button(parent, SWT.RADIO);
        button.setText(label);
        // SWT also sends Selection to the radio button that loses its selection; this check lets
        // only the newly selected button fire.
        button.addListener(SWT.Selection, e -> {
            if (button.getSelection()) {
                fireChanged();
            }
        });
        group.add(this);
    }

    @NotNull
    public Control getControl() {
        return button;
    }

    public boolean isSelected() {
        return button.getSelection();
    }

    public void select() {
        group.select(this);
        // Fired here because setting the selection from code raises no SWT Selection event.
        fireChanged();
    }

    void setSelected(boolean selected) {
        button.setSelection(selected);
    }

    @Override
    public boolean isEnabled() {
        return button.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    // gives the label a mnemonic within the group
    public void addTo(@NotNull ButtonGroup buttonGroup) {
        buttonGroup.add(button);
    }
}
