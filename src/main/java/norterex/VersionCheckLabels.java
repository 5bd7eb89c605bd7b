package norterex;

// Labels of the help menu entries that check for updates.
public final class VersionCheckLabels {
    public static String getNewVersionLabel() {
        return "Check for New Version";
    }

    public static String getLatestBuildLabel() {
        return "Check for Latest Build";
    }
}
