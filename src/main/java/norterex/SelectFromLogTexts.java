package norterex;

// Texts of the dialog that takes a commit message from a commit selected in the log.
public final class SelectFromLogTexts {
    public static String getTitle() {
        return "Select Commit Message From Log";
    }

    public static String getDescription() {
        return "Select the commit whose message should be used.";
    }

    public static String getOkLabel() {
        return "Use Message";
    }

    public static String getHint() {
        return "The message of the selected commit replaces the current commit message.";
    }
}
