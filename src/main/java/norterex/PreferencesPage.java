package norterex;

import org.jetbrains.annotations.NotNull;

// Pages of the Preferences dialog which can be opened directly.
public enum PreferencesPage {
    EXECUTABLE("Executables");

    private final String title;

    PreferencesPage(String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }
}
