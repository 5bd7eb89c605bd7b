package norterex;

// Labels of the edit-last-commit command.
public final class EditLastCommitTexts {
    public static String getEditLabel() {
        return LabelUtil.withEllipsis("Edit Last Commit Message");
    }
}
