/*
 * Pairs a combo text input with a "..." push button on the same parent. The button's listener
 * passes the current text to the chooser dialog as its starting file and writes the chosen file
 * back. The text field is the only state; getFile and setFile convert between it and a File.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An executable path input with suggestions and a "..." button that opens a file chooser.
public final class ExecutableChooser {
    private final ComboInputEditor editor;
    private final Button button;

    private ExecutableChooser(@NotNull ComboInputEditor editor, @NotNull Button button) {
        this.editor = editor;
        this.button = button;
    }

    @NotNull
    public static ExecutableChooser create(@NotNull String label, @NotNull ChooserDialogs dialogs, @NotNull ActionContext context,
                                           @NotNull Composite parent) {
        final ComboInputEditor editor = new ComboInputEditor(parent);
        editor.setToolTipText(label);
        final Button button = new Button(parent, SWT.PUSH);
        button.setText("...");
        // Colons are stripped from the label for the tooltip, so "Git executable:" gives "Choose
        // the Git executable".
        button.setToolTipText("Choose the " + label.replace(":", "").trim());
        final ExecutableChooser chooser = new ExecutableChooser(editor, button);
        button.addListener(SWT.Selection, e -> {
            final File file = dialogs.choose(parent.getShell(), chooser.getFile());
            // A null result from the dialog leaves the field unchanged.
            if (file != null) {
                chooser.setFile(file);
            }
        });
        return chooser;
    }

    @Nullable
    public File getFile() {
        final String text = editor.getText().trim();
        // Blank or whitespace-only text counts as no file. Because setFile(null) writes "", the
        // two methods round-trip.
        return text.isEmpty() ? null : new File(text);
    }

    public void setFile(@Nullable File file) {
        editor.setText(file != null ? file.getPath() : "");
    }

    @NotNull
    public InputEditor getEditor() {
        return editor;
    }

    @NotNull
    public Control getButton() {
        return button;
    }

    @NotNull
    public Control getControl() {
        return editor;
    }

    /**
     * Both controls are switched together, so the button never shows without its input.
     */
    public void setVisible(boolean visible) {
        editor.setVisible(visible);
        button.setVisible(visible);
    }

    public void register(@NotNull ButtonGroup group) {
        group.add(editor);
        group.add(button);
    }
}
