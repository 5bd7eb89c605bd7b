/*
 * Supplies the fixed English texts of the edit-last-commit command: its menu label, dialog title,
 * description and hint, and the messages shown when the message can't be edited.
 */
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

    public static String getCantEditMessage() {
        return "The last commit's message can't be edited.";
    }

    // why: what the repository is busy with, e.g. "merging"
    public static String getWrongStateMessage(String why) {
        // The state is inserted unchanged, so "merging" gives "The repository is merging. Finish
        // or abort it first."
        return "The repository is " + why + ". Finish or abort it first.";
    }

    public static String getNoCommitMessage() {
        return "The repository has no commit yet.";
    }
}
