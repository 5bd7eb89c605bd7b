/*
 * Supplies the fixed English labels, dialog titles and descriptions of the Push, Push To and Push
 * Commits commands. The button and menu labels go through LabelUtil.withEllipsis, while the titles
 * are the bare names.
 */
package norterex;

// Labels of the Push commands.
public final class PushTexts {
    /**
     * A command that opens a dialog gets its label from LabelUtil.withEllipsis instead of writing
     * the ellipsis by hand. The matching title stays without it.
     */
    public static String getPushLabel() {
        return LabelUtil.withEllipsis("Push");
    }

    public static String getPushTitle() {
        return "Push";
    }

    public static String getPushDescription() {
        return "Push the local commits of the current branch to its tracked remote branch.";
    }

    public static String getPushToButtonLabel() {
        return LabelUtil.withEllipsis("Push To");
    }

    public static String getPushToTitle() {
        return "Push To";
    }

    public static String getPushToDescription() {
        return "Push the current branch to a chosen remote branch.";
    }

    public static String getPushCommitsLabel() {
        return LabelUtil.withEllipsis("Push Commits");
    }

    public static String getPushCommitsTitle() {
        return "Push Commits";
    }

    // the preference that allows modifying commits already pushed
    public static String getAllowModifyPushedLabel() {
        return "Allow modifying pushed commits";
    }
}
