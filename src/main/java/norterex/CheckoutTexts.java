/*
 * Returns fixed strings for the Check Out command; only the label passes through
 * LabelUtil.withEllipsis, while title and description return unchanged.
 */
package norterex;

// Labels of the Check Out command.
public final class CheckoutTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Check Out");
    }

    public static String getTitle() {
        return "Check Out";
    }

    public static String getDescription() {
        return "Check out the selected branch, tag or commit into the working tree.";
    }
}
