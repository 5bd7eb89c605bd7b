package norterex;

// Labels of the commit message commands.
public final class CommitMessageTexts {

    private CommitMessageTexts() {
    }

    public static String getTitle() {
        return "Edit Commit Message";
    }
}
