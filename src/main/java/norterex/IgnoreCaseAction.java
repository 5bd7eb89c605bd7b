package norterex;

import org.jetbrains.annotations.NotNull;

// Toggles whether the compare view ignores case changes (the editor pane listens to the option).
public final class IgnoreCaseAction extends CompareOptionAction {

    private final EditorPane editorPane;

    public IgnoreCaseAction(@NotNull EditorPane editorPane, @NotNull CompareSettings.Option option) {
        super(option);
        this.editorPane = editorPane;
    }

    // the diff anew, as Ignore Whitespace shows it
    @Override
    protected void perform() {
        super.perform();
        editorPane.refresh();
    }
}
