package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Application-level actions triggered by the operating system (macOS application menu, dock, quit requests).
public interface ApplicationHooks {

    void showAbout();

    void showPreferences();

    void quit();

    static void install(@NotNull ApplicationHooks hooks) {
        Holder.hooks = hooks;
    }

    @Nullable
    static ApplicationHooks get() {
        return Holder.hooks;
    }

    final class Holder {
        private static volatile ApplicationHooks hooks;
    }
}
