/*
 * Static label texts for the Pull command.
 */
package norterex;

// Labels of the Pull command.
public final class PullTexts {
    public static String getLabel() {
        // The menu label gets an ellipsis, presumably because it opens a dialog; the title does
        // not.
        return LabelUtil.withEllipsis("Pull");
    }

    public static String getTitle() {
        return "Pull";
    }

    public static String getDescription() {
        return "Fetch the changes from the remote repository and merge or rebase the current branch onto them.";
    }
}
