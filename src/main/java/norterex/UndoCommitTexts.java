package norterex;

// Labels of the Undo Last Commit command.
public final class UndoCommitTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Undo Last Commit");
    }
}
