package norterex;

// Labels of the diff view actions.
public final class DiffActionTexts {
    public static String getUndoLabel() {
        return "Undo Last Change";
    }

    public static String getUndoTooltip() {
        return "Undo the last change made in the file preview.";
    }
}
