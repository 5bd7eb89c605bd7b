package norterex;

// Whether the review features (pull requests and comments of the hosting services) are on: the setting
// "review.enabled", on by default.
public class ReviewSettings {
    static final String ENABLED_KEY = "review.enabled";

    public boolean isEnabled() {
        return Settings.getBoolean(ENABLED_KEY, true);
    }
}
