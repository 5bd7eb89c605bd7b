package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// A check item toggling one option of the compare view (the parts of the view listen to the option).
public abstract class CompareOptionAction extends MenuBuilder {
    private final CompareSettings.Option option;

    protected CompareOptionAction(@NotNull CompareSettings.Option option) {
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
