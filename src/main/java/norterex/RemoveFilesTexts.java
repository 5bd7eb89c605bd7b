/*
 * Static texts of the Remove command. Only the label gains an ellipsis; the title and description
 * are plain strings.
 */
package norterex;

// Labels of the Remove command.
public final class RemoveFilesTexts {
    public static String getRemoveLabel() {
        return LabelUtil.withEllipsis("Remove");
    }

    public static String getRemoveTitle() {
        return "Remove";
    }

    public static String getRemoveDescription() {
        return "Remove the selected files from version control (and optionally from disk).";
    }
}
