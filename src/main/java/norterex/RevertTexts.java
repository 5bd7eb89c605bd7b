/*
 * Supplies the Revert command's title, plain and with an ellipsis, and the description of what it
 * creates.
 */
package norterex;

// Labels of the Revert command.
public final class RevertTexts {
    public static String getLocalizedTitle() {
        return LabelUtil.withEllipsis("Revert");
    }

    public static String getTitle() {
        return "Revert";
    }

    public static String getDescription() {
        return "Create a new commit which reverts the changes of the selected commit.";
    }
}
