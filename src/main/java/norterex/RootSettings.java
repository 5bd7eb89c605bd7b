package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Stored settings of one repository root.
public final class RootSettings implements Storable {

    private RootSettingsMode rootSettingsMode;

    @Nullable
    public RootSettingsMode getRootSettingsMode() {
        return rootSettingsMode;
    }

    public void setRootSettingsMode(@Nullable RootSettingsMode rootSettingsMode) {
        this.rootSettingsMode = rootSettingsMode;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putString("mode", rootSettingsMode != null ? rootSettingsMode.name() : null);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        String mode = reader.getString("mode", null);
        try {
            rootSettingsMode = mode != null ? RootSettingsMode.valueOf(mode) : null;
        } catch (IllegalArgumentException e) {
            throw new PropertyException("invalid root settings mode " + mode, e);
        }
    }
}
