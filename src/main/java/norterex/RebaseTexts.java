/*
 * Fixed English strings for the rebase menu: labels, a title and descriptions. Each comes from its
 * own static method, and the class keeps no state.
 */
package norterex;

// Labels of the Rebase submenu.
public final class RebaseTexts {
    /**
     * Four labels go through LabelUtil.withEllipsis: this one, Rebase to HEAD, Interactive Rebase
     * From and Modify or Split Commit. Continue, Skip, Abort and both "Rebase" strings are
     * returned as they are.
     */
    public static String getRebaseHeadToLabel() {
        return LabelUtil.withEllipsis("Rebase HEAD to");
    }

    public static String getRebaseTitle() {
        return "Rebase";
    }

    public static String getRebaseHeadToDescription() {
        return "Rebase the current branch (HEAD) onto the selected commit.";
    }

    public static String getContinueLabel() {
        return "Continue";
    }

    public static String getSkipLabel() {
        return "Skip";
    }

    public static String getAbortLabel() {
        return "Abort";
    }

    public static String getRebaseToHeadLabel() {
        return LabelUtil.withEllipsis("Rebase to HEAD");
    }

    public static String getInteractiveFromLabel() {
        return LabelUtil.withEllipsis("Interactive Rebase From");
    }

    public static String getModifyOrSplitLabel() {
        return LabelUtil.withEllipsis("Modify or Split Commit");
    }

    /**
     * Returns the same text as getRebaseTitle, but through a separate method.
     */
    public static String getRebaseLabel() {
        return "Rebase";
    }

    /**
     * The Continue, Skip and Abort descriptions pair with the three plain labels above.
     */
    public static String getContinueDescription() {
        return "Continue the rebase with the next commit after the conflicts have been resolved.";
    }

    public static String getSkipDescription() {
        return "Skip the commit being rebased and continue with the next one.";
    }

    public static String getAbortDescription() {
        return "Abort the rebase and return to the state before it started.";
    }
}
