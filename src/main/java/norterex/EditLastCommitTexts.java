package norterex;

// Labels of the edit-last-commit command.
public final class EditLastCommitTexts {
    public static String getEditLabel() {
        return LabelUtil.withEllipsis("Edit Last Commit Message");
    }

    public static String getEditTitle() {
        return "Edit Last Commit Message";
    }

    public static String getEditDescription() {
        return "Edit the message of the last commit.";
    }

    public static String getEditHint() {
        return "The commit will be replaced by one with the new message.";
    }
}
