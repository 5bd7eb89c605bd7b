/*
 * Wraps an SWT radio button, joins its RadioGroup when constructed, and reports changes through
 * fireChanged. A click fires at once. select goes through the group, which calls setSelected on
 * every member so that only this one stays on.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// A radio button of a RadioGroup; notifies its listeners when it becomes selected or deselected.
public final class RadioEditor extends EditorControl {
    private final Button button;
    private final RadioGroup group;

    public RadioEditor(@NotNull String label, @NotNull RadioGroup group, @NotNull Composite parent) {
        this.group = group;
        button = new Button(parent, SWT.RADIO);
        button.setText(label);
        button.addListener(SWT.Selection, e -> fireChanged());
        group.add(this);
    }

    @Override
    @NotNull
    public Control getControl() {
        return button;
    }

    public boolean isSelected() {
        return button.getSelection();
    }

    void setSelected(boolean selected) {
        // The check keeps listeners from hearing of buttons the group deselects that were already
        // off.
        if (button.getSelection() != selected) {
            button.setSelection(selected);
            fireChanged();
        }
    }

    public void select() {
        group.select(this);
    }

    // gives the button a mnemonic within the dialog
    public void register(@NotNull ButtonGroup buttons) {
        buttons.add(button);
    }
}
