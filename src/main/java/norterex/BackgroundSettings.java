package norterex;

// Switches for the background refresh and fetch of repositories.
public interface BackgroundSettings {

    boolean isEnabled();

    boolean isFetchEnabled();

    // the time between two background fetches of a repository, as set in the Preferences
    int getFetchIntervalMinutes();
}
