/*
 * Supplies fixed English strings for the branch and tag commands. Most menu labels get an ellipsis
 * through LabelUtil, while titles and descriptions stay plain.
 */
package norterex;

// Labels of the branch commands.
public final class BranchTexts {
    /**
     * getBranchAddTitle returns the same words without the ellipsis, for use where no trailing
     * dots are wanted.
     */
    public static String getBranchAddLabel() {
        return LabelUtil.withEllipsis("Add Branch");
    }

    public static String getBranchAddTitle() {
        return "Add Branch";
    }

    public static String getBranchAddDescription() {
        return "Create a new branch at the selected commit.";
    }

    public static String getAddTagLabel() {
        return LabelUtil.withEllipsis("Add Tag");
    }

    public static String getAddTagTitle() {
        return "Add Tag";
    }

    public static String getAddTagDescription() {
        return "Create a new tag at the selected commit.";
    }

    public static String getRenameLabel() {
        return LabelUtil.withEllipsis("Rename");
    }

    public static String getCloseLabel() {
        return LabelUtil.withEllipsis("Close");
    }

    public static String getDeleteLabel() {
        return LabelUtil.withEllipsis("Delete");
    }

    public static String getSetTrackingLabel() {
        return LabelUtil.withEllipsis("Set Tracked Branch");
    }

    /**
     * Unlike the other labels, this one has no ellipsis added.
     */
    public static String getResetTrackingLabel() {
        return "Reset Tracked Branch";
    }
}
