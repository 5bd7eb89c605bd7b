package norterex;

import org.jetbrains.annotations.NotNull;

// The remembered answers of the commit dialog's confirmations, kept in the application's boolean settings.
public final class CommitPreferencesHolder implements OptionStore {
    private final BooleanSettings settings;

    public CommitPreferencesHolder(@NotNull BooleanSettings settings) {
        this.settings = settings;
    }

    @Override
    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    @Override
    public void setBoolean(@NotNull String key, boolean value) {
        settings.setBoolean(key, value);
    }
}
