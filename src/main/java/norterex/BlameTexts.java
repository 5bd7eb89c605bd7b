/*
 * Static texts of the two commands: each label is its title passed through LabelUtil.withEllipsis,
 * while the title stays the bare word.
 */
package norterex;

// Labels of the Blame (annotate) and Investigate commands.
public final class BlameTexts {
    /**
     * The label is used where the command opens further input; the title is kept plain.
     */
    public static String getAnnotateLabel() {
        return LabelUtil.withEllipsis("Blame");
    }

    public static String getAnnotateTitle() {
        return "Blame";
    }

    public static String getAnnotateDescription() {
        return "Show for each line of the selected file the commit which has last changed it.";
    }

    public static String getInvestigateLabel() {
        return LabelUtil.withEllipsis("Investigate");
    }

    public static String getInvestigateTitle() {
        return "Investigate";
    }

    public static String getInvestigateDescription() {
        return "Investigate the history of the selected file, including line movements and copies.";
    }
}
