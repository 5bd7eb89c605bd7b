package norterex;

import org.jetbrains.annotations.NotNull;

// Exit of a window's menu: ends the application.
public final class StatusAction extends MenuBuilder {
    public StatusAction(@NotNull String label) {
        super(label);
    }

    @Override
    protected void perform() {
        Resolver.shutdown();
    }
}
