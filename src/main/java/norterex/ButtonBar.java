package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

// The row of dialog buttons, right-aligned and ordered by role as usual on the platform; check boxes go to the left.
// A dialog's bar exists from its start (to set the OK label) and gets its controls when the dialog is built.
public final class ButtonBar {
    private final List<Object[]> buttons = new ArrayList<>();
    private final List<Button> checkboxes = new ArrayList<>();
    private Composite panel;
    private Label filler;
    private String okLabel = MenuLabels.getOkLabel();

    public ButtonBar(@NotNull Composite parent) {
        create(parent);
    }

    ButtonBar() {
    }

    // creates the bar's panel in the parent
    void create(@NotNull Composite parent) {
        panel = new Composite(parent, SWT.NONE);
        filler = new Label(panel, SWT.NONE);
        filler.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    // the label of the dialog's OK button
    @NotNull
    public String getOkLabel() {
        return okLabel;
    }

    // as setOkLabel
    public void setOkText(@NotNull String label) {
        setOkLabel(label);
    }

    public void setOkLabel(@NotNull String label) {
        okLabel = label;
    }

    @NotNull
    public Button addButton(@NotNull ButtonSpec spec, @NotNull ButtonType type) {
        Button button = spec.create(panel);
        buttons.add(new Object[]{button, type});
        return button;
    }

    // a button for the action: shows its label, runs it when pressed and follows its label and enabled state
    @NotNull
    public Button addButton(@NotNull MenuBuilder action, @NotNull ButtonType type) {
        Button button = new Button(panel, SWT.PUSH);
        button.setText(action.getLabel());
        button.setEnabled(action.isEnabled());
        button.addListener(SWT.Selection, e -> action.run());
        PropertyListener listener = property -> {
            if (!button.isDisposed()) {
                button.setText(action.getLabel());
                button.setEnabled(action.isEnabled());
            }
        };
        action.addListener(listener);
        button.addListener(SWT.Dispose, e -> action.removeListener(listener));
        buttons.add(new Object[]{button, type});
        return button;
    }

    // a check box at the left end of the bar
    @NotNull
    public Button addCheckbox(@NotNull String label) {
        Button checkbox = new Button(panel, SWT.CHECK);
        checkbox.setText(label);
        checkbox.moveAbove(filler);
        checkbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        checkboxes.add(checkbox);
        return checkbox;
    }

    // arranges the buttons and returns the bar
    @NotNull
    public Control build() {
        // the affirmative button comes last on macOS, first elsewhere; cancel is at the other end
        Comparator<Object[]> order = Comparator.comparingInt(entry -> ((ButtonType) entry[1]).ordinal());
        buttons.sort(OsUtil.isMac() ? order.reversed() : order);
        Control previous = filler;
        int minWidth = 80 * IconFactory.scale(panel.getDisplay());
        for (Object[] entry : buttons) {
            Button button = (Button) entry[0];
            button.moveBelow(previous);
            previous = button;
            GridData data = new GridData(SWT.FILL, SWT.CENTER, false, false);
            data.widthHint = Math.max(minWidth, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
            button.setLayoutData(data);
        }
        GridLayout layout = new GridLayout(checkboxes.size() + buttons.size() + 1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        panel.setLayout(layout);
        return panel;
    }
}
