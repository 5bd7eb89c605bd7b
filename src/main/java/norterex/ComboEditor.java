package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The choice of one item among several (e.g. a remote), made in a labeled combo.
public class ComboEditor {
    private final LabeledCombo editor;

    public ComboEditor(@NotNull LabeledCombo editor) {
        this.editor = editor;
    }

    @NotNull
    public LabeledCombo getEditor() {
        return editor;
    }

    public void setItems(@NotNull List items) {
        editor.setItems(items);
        editor.select(0);  // the first item until another is selected
    }

    public void setEnabled(boolean enabled) {
        editor.setEnabled(enabled);
    }

    public boolean hasSelection() {
        return editor.getSelected() != null;
    }

    @Nullable
    public Object getSelection() {
        return editor.getSelected();
    }

    public void select(@Nullable Object item) {
        editor.select(item);
    }

    // gives the label a mnemonic within the group
    public void addTo(@NotNull ButtonGroup group) {
        editor.setListener(group);
    }
}
