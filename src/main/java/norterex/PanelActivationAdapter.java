package norterex;

import org.jetbrains.annotations.NotNull;

// Told when a panel control is shown (active) or hidden; while active, the panel's actions go to its action handler.
public abstract class PanelActivationAdapter {
    protected PanelActivationAdapter(@NotNull PanelControl control, @NotNull ActionHandler actionHandler) {
        control.addActivationAdapter(this);
    }

    public abstract void onActiveChanged(boolean active);
}
