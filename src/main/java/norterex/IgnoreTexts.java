/*
 * Supplies the label, title and description of the Ignore command; only the label gets an
 * ellipsis, through LabelUtil.
 */
package norterex;

// Labels of the Ignore command.
public final class IgnoreTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Ignore");
    }

    public static String getTitle() {
        return "Ignore";
    }

    public static String getDescription() {
        return "Add the selected untracked files to the ignore list.";
    }
}
