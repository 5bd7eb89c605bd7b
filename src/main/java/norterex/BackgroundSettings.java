package norterex;

// Switches for the background refresh and fetch of repositories.
public interface BackgroundSettings {

    boolean isEnabled();

    boolean isFetchEnabled();
}
