package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A message input of a dialog: a (multi-line) text with an info line below that tells what is missing.
public final class MessageField extends Editor {
    private final String label;
    private final boolean required;
    private final Text text;
    private final Label info;

    // multiLine: a text of several lines; required: an empty message is not valid
    public MessageField(@NotNull String label, boolean multiLine, boolean required, @NotNull Composite parent) {
        this.label = label;
        this.required = required;
        text = new Text(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
        info = new Label(parent, SWT.NONE);
        text.addListener(SWT.Modify, event -> {
            updateInfo();
            fireChanged();
        });
        updateInfo();
    }

    @Override
    public boolean isEnabled() {
        return text.isEnabled();
    }

    public boolean isValid() {
        return !required || !getText().trim().isEmpty();
    }

    public void setPreferredSize(@NotNull Point size) {
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = size.x;
        data.heightHint = size.y;
        text.setLayoutData(data);
    }

    public void setText(@Nullable String message) {
        text.setText(message != null ? message : "");
    }

    @NotNull
    public String getText() {
        return text.getText();
    }

    @NotNull
    public Control getTextControl() {
        return text;
    }

    @NotNull
    public Control getInfoControl() {
        return info;
    }

    // the text widget, for helpers such as content assist
    @NotNull
    public Text getEditor() {
        return text;
    }

    private void updateInfo() {
        info.setText(isValid() ? "" : "Please enter the " + label.toLowerCase() + ".");
    }
}
