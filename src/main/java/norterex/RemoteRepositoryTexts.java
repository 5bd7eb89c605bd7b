/*
 * Static texts for the remote repository commands. The labels of Fetch More, Add, Rename, Delete
 * and Properties pass through LabelUtil.withEllipsis. The Fetch label, the Fetch title and the
 * fetch-all description are returned as plain strings.
 */
package norterex;

// Labels of the remote repository commands.
public final class RemoteRepositoryTexts {
    public static String getFetchLabel() {
        return "Fetch";
    }

    /**
     * Same text as getFetchLabel, but a separate accessor, so the title can change without
     * touching the label.
     */
    public static String getFetchTitle() {
        return "Fetch";
    }

    public static String getFetchAllDescription() {
        return "Fetch the changes of all remote repositories without changing local branches.";
    }

    public static String getFetchMoreLabel() {
        return LabelUtil.withEllipsis("Fetch More");
    }

    public static String getAddLabel() {
        return LabelUtil.withEllipsis("Add");
    }

    public static String getRenameLabel() {
        return LabelUtil.withEllipsis("Rename");
    }

    public static String getDeleteLabel() {
        return LabelUtil.withEllipsis("Delete");
    }

    public static String getPropertiesLabel() {
        return LabelUtil.withEllipsis("Properties");
    }
}
