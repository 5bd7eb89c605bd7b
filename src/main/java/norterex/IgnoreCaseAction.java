package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Toggles whether the compare view ignores case changes (the editor pane listens to the option).
public final class IgnoreCaseAction extends MenuBuilder {
    private final CompareSettings.Option option;

    public IgnoreCaseAction(@NotNull EditorPane editorPane, @NotNull CompareSettings.Option option) {
        this.option = option;
    }

    @Override
    public int getStyle() {
        return SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        return option.isSelected();
    }

    @Override
    protected void perform() {
        option.setSelected(!option.isSelected());
    }
}
