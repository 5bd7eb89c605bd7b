/*
 * Holds the theme name and whether theming is on, and stores both under the keys "themeName" and
 * "themeEnabled" through a PropWriter and PropReader.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// General preferences: theme and similar.
public final class GeneralSettings implements Storable {

    private String themeName;
    /**
     * Theming is on until the settings turn it off.
     */
    private boolean themeEnabled = true;

    @Nullable
    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(@Nullable String themeName) {
        this.themeName = themeName;
    }

    public boolean isThemeEnabled() {
        return themeEnabled;
    }

    public void setThemeEnabled(boolean themeEnabled) {
        this.themeEnabled = themeEnabled;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putString("themeName", themeName);
        writer.putBoolean("themeEnabled", themeEnabled);
    }

    @Override
    public void readSettings(@NotNull PropReader reader) {
        // The current values serve as defaults, so a key missing from the stored settings leaves
        // that field unchanged.
        themeName = reader.getString("themeName", themeName);
        themeEnabled = reader.getBoolean("themeEnabled", themeEnabled);
    }
}
