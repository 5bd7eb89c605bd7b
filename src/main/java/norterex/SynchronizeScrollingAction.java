package norterex;

import org.jetbrains.annotations.NotNull;

// Toggles whether both sides of the compare view scroll together (the view listens to the option).
public final class SynchronizeScrollingAction extends CompareOptionAction {

    public SynchronizeScrollingAction(@NotNull ViewContext context, @NotNull CompareSettings.Option option) {
        super(option);
    }
}
