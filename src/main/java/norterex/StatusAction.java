package norterex;

import org.jetbrains.annotations.NotNull;

// Exit of a window's menu: ends the application.
public final class StatusAction extends MenuBuilder {
    public StatusAction(@NotNull String label) {
        super(label);
    }

    @Override
    protected void perform() {
        ApplicationHooks.get().quit();  // as the main window's Exit: the state saved, the windows closed
    }
}
