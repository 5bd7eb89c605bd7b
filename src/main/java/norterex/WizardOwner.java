package norterex;

import org.jetbrains.annotations.NotNull;

// What opens a wizard and keeps the settings its pages start from (e.g. the last used clone locations).
public interface WizardOwner {
    @NotNull
    SettingsSource getSettingsSource();
}
