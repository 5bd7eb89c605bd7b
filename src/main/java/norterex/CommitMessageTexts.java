package norterex;

// Labels of the commit message commands.
public final class CommitMessageTexts {

    public static String getTitle() {
        return "Edit Commit Message";
    }
}
