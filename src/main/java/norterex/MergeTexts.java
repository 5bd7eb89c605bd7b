/*
 * Static texts for the merge and abort commands. getLocalizedTitle and getAbortLabel pass theirs
 * through LabelUtil.withEllipsis; the others return plain strings.
 */
package norterex;

// Labels of the Merge and abort commands.
public final class MergeTexts {
    public static String getLocalizedTitle() {
        return LabelUtil.withEllipsis("Merge");
    }

    public static String getMergeLabel() {
        return "Merge";
    }

    public static String getTitle() {
        return "Merge";
    }

    public static String getDescription() {
        return "Merge a branch or commit into the current branch.";
    }

    public static String getAbortLabel() {
        return LabelUtil.withEllipsis("Abort");
    }

    /**
     * The button gets no ellipsis, unlike the menu label from getAbortLabel.
     */
    public static String getAbortButtonLabel() {
        return "Abort";
    }

    public static String getAbortDescription() {
        return "Abort the merge, cherry-pick or revert in progress and return to the previous state.";
    }
}
