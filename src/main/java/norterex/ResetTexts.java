/*
 * Returns fixed Reset command strings; only the label passes through LabelUtil.withEllipsis, title
 * and description are literal.
 */
package norterex;

// Labels of the Reset command.
public final class ResetTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Reset");
    }

    public static String getTitle() {
        return "Reset";
    }

    public static String getDescription() {
        return "Reset the current branch (HEAD) to the selected commit.";
    }
}
