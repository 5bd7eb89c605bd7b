/*
 * Fixed texts of the Discard command; only the menu label gets an ellipsis, from LabelUtil.
 */
package norterex;

// Labels of the Discard command.
public final class DiscardTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Discard");
    }

    public static String getTitle() {
        return "Discard";
    }

    public static String getDescription() {
        return "Revert the working tree (and Index) changes of the selected files to the repository state.";
    }
}
