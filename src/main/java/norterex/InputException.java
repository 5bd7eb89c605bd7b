package norterex;

import org.jetbrains.annotations.NotNull;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

// Invalid user input in a form field; knows the field so it can be focused.
public class InputException extends ConfigException {

    @Nullable
    private final Control editor;

    public InputException(@NotNull EditorControl editor, String message, @Nullable String details) {
        this(editor.getControl(), message, details);
    }

    public InputException(@Nullable Control editor, String message, @Nullable String details) {
        super(message, details);
        this.editor = editor;
    }

    @Nullable
    public Control getEditor() {
        return editor;
    }
}
