/*
 * Builds a label followed by two radio buttons in a borderless composite of its own, and calls
 * fireChanged each time one of the buttons becomes selected. getControl hands that composite to
 * the parent's layout. isSelected and setSelection treat the pair as one boolean, where true
 * stands for the second button. register adds both buttons to a ButtonGroup.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

// A labelled choice between two options, shown as two radio buttons; "selected" means the second option.
public final class ChoiceEditor extends EditorControl {
    private final Composite composite;
    private final Button first;
    private final Button second;

    private ChoiceEditor(@NotNull String label, @NotNull String firstOption, @NotNull String secondOption, boolean vertical, @NotNull Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        // One column stacks the label and both options; three columns put all three in one row.
        GridLayout layout = new GridLayout(vertical ? 1 : 3, false);
        // Zero margins, so the composite adds no space around its three children.
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        composite.setLayout(layout);
        Label title = new Label(composite, SWT.NONE);
        title.setText(label + ":");
        first = new Button(composite, SWT.RADIO);
        first.setText(firstOption);
        second = new Button(composite, SWT.RADIO);
        second.setText(secondOption);
        if (vertical) {
            // In the vertical layout each button keeps its natural size and sits at the left of
            // its cell.
            first.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            second.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        }
        // SWT sends Selection both to the radio button being cleared and to the one being set; the
        // check makes a single click fire only once, for the newly selected button.
        first.addListener(SWT.Selection, e -> {
            if (first.getSelection()) {
                fireChanged();
            }
        });
        second.addListener(SWT.Selection, e -> {
            if (second.getSelection()) {
                fireChanged();
            }
        });
    }

    // vertical: the options below the label instead of next to it
    @NotNull
    public static ChoiceEditor create(@NotNull String label, @NotNull String firstOption, @NotNull String secondOption, boolean vertical, @NotNull Composite parent) {
        return new ChoiceEditor(label, firstOption, secondOption, vertical, parent);
    }

    @Override
    @NotNull
    public Control getControl() {
        return composite;
    }

    /**
     * Also false when neither button is selected, for example before setSelection has been called.
     */
    public boolean isSelected() {
        return second.getSelection();
    }

    /**
     * Both buttons are written because setting a radio button in code does not clear its sibling;
     * setSelection(true) clears the first and sets the second. Setting them in code sends no
     * Selection event, so fireChanged is not called.
     */
    public void setSelection(boolean secondSelected) {
        first.setSelection(!secondSelected);
        second.setSelection(secondSelected);
    }

    public void register(@NotNull ButtonGroup buttons) {
        buttons.add(first);
        buttons.add(second);
    }
}
