package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The radio editors of which exactly one is selected.
public final class RadioGroup {
    private final List<RadioEditor> editors = new ArrayList<>();

    void add(@NotNull RadioEditor editor) {
        editors.add(editor);
    }

    // Selects the given editor and deselects the others.
    void select(@NotNull RadioEditor selected) {
        for (RadioEditor editor : editors) {
            editor.setSelected(editor == selected);
        }
    }
}
