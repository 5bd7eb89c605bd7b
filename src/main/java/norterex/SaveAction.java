package norterex;

import org.jetbrains.annotations.NotNull;

// A button of the Save File dialog: saves the file state before or after the selected commit
// to the file chosen in the dialog.
final class SaveAction extends ButtonSpec {
    private final SaveFileDialog dialog;
    private final boolean after;

    SaveAction(@NotNull SaveFileDialog dialog, boolean after) {
        super(dialog, after ? "After" : "Before", BaseDialog.OK);
        this.dialog = dialog;
        this.after = after;
        setEnabled(after ? dialog.after : dialog.before);
    }

    @Override
    protected void pressed() {
        dialog.targetFile = dialog.fileField.getFile();
        dialog.saved = after;
        super.pressed();
    }
}
