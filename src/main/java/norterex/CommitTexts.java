/*
 * Returns fixed texts for the Commit command; only getLabel passes its text through
 * LabelUtil.withEllipsis, while the title and description come back unchanged.
 */
package norterex;

// Labels of the Commit command.
public final class CommitTexts {
    public static String getLabel() {
        return LabelUtil.withEllipsis("Commit");
    }

    public static String getTitle() {
        return "Commit";
    }

    public static String getDescription() {
        return "Commit the staged changes (or the selected files) to the repository.";
    }
}
