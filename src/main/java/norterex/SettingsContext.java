package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Environment of settings objects: the settings directory and the path macros.
public final class SettingsContext {

    private final File settingsDir;
    private final PathMacros pathMacros;

    public SettingsContext(@NotNull File settingsDir, @Nullable PathMacros pathMacros) {
        this.settingsDir = settingsDir;
        this.pathMacros = pathMacros;
    }
}
