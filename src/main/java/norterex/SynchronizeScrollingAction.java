package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Toggles whether both sides of the compare view scroll together (the view listens to the option).
public final class SynchronizeScrollingAction extends MenuBuilder {
    private final CompareSettings.Option option;

    public SynchronizeScrollingAction(@NotNull ViewContext context, @NotNull CompareSettings.Option option) {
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
