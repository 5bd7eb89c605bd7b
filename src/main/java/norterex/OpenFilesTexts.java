package norterex;

// Labels of the Open command.
public final class OpenFilesTexts {
    public static String getOpenLabel() {
        return "Open";
    }
}
