/*
 * Supplies the fixed texts of the Stage command. Only the menu label passes through
 * LabelUtil.withEllipsis; the title and description are constants.
 */
package norterex;

// Labels of the Stage command.
public final class StageTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Stage");
    }

    public static String getTitle() {
        return "Stage";
    }

    public static String getDescription() {
        return "Stage the working tree changes of the selected files to the Index.";
    }
}
