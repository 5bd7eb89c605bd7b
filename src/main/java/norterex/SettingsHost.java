package norterex;

import org.jetbrains.annotations.NotNull;

// The settings of the plugins a log window offers (reviews of pull requests and comments).
public class SettingsHost {
    private final ReviewSettings reviewSettings = new ReviewSettings();

    @NotNull
    public ReviewSettings getReviewSettings() {
        return reviewSettings;
    }
}
