package norterex;

import org.jetbrains.annotations.NotNull;

// Toggles whether the compare view ignores case changes (the editor pane listens to the option).
public final class IgnoreCaseAction extends CompareOptionAction {

    public IgnoreCaseAction(@NotNull EditorPane editorPane, @NotNull CompareSettings.Option option) {
        super(option);
    }
}
