package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

// Invalid user input in a form field; knows the field so it can be focused.
public class InputException extends ConfigException {

    @Nullable
    private final Control editor;

    public InputException(@Nullable Control editor, String message, @Nullable String details) {
        super(message, details);
        this.editor = editor;
    }

    @Nullable
    public Control getEditor() {
        return editor;
    }
}
