/*
 * Fixed strings for the Delete command; only the menu label gets an ellipsis, through LabelUtil.
 */
package norterex;

// Labels of the Delete command.
public final class DeleteTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Delete");
    }

    public static String getTitle() {
        return "Delete";
    }

    public static String getDescription() {
        return "Delete the selected files from disk.";
    }
}
