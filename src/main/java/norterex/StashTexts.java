/*
 * Supplies the fixed labels, dialog titles and descriptions of the stash commands. Menu labels
 * pass their words through LabelUtil.withEllipsis, while titles and descriptions are returned as
 * plain strings.
 */
package norterex;

// Labels of the stash commands.
public final class StashTexts {
    /**
     * The matching title returns the same words without withEllipsis, so "Save Stash" exists in
     * both forms.
     */
    public static String getSaveLabel() {
        return LabelUtil.withEllipsis("Save Stash");
    }

    public static String getSaveTitle() {
        return "Save Stash";
    }

    public static String getSaveDescription() {
        return "Save the local changes to a new stash and revert them in the working tree.";
    }

    /**
     * Save Selection and Rename have only a label here, with no title or description.
     */
    public static String getSaveSelectionLabel() {
        return LabelUtil.withEllipsis("Save Selection to Stash");
    }

    public static String getApplyLabel() {
        return LabelUtil.withEllipsis("Apply Stash");
    }

    public static String getApplyTitle() {
        return "Apply Stash";
    }

    public static String getApplyDescription() {
        return "Apply the changes of a stash to the working tree.";
    }

    public static String getRenameLabel() {
        return LabelUtil.withEllipsis("Rename Stash");
    }

    public static String getDropLabel() {
        return LabelUtil.withEllipsis("Drop Stash");
    }

    public static String getDropTitle() {
        return "Drop Stash";
    }

    public static String getDropDescription() {
        return "Delete the selected stash.";
    }
}
