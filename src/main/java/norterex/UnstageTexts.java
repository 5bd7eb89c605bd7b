/*
 * Supplies the fixed texts of the Unstage command: a menu label with an ellipsis added, a title
 * and a description.
 */
package norterex;

// Labels of the Unstage command.
public final class UnstageTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Unstage");
    }

    public static String getTitle() {
        return "Unstage";
    }

    public static String getDescription() {
        return "Revert the Index changes of the selected files to the repository state.";
    }
}
