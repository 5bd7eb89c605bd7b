package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Environment of settings objects: the settings directory and the path macros.
public final class SettingsContext {

    public SettingsContext(@NotNull File settingsDir, @Nullable PathMacros pathMacros) {
    }
}
