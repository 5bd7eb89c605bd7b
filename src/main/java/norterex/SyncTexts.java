/*
 * Fixed English texts of the Synchronize command, where several accessors just return the same
 * text as another.
 */
package norterex;

// Labels of the Synchronize command.
public final class SyncTexts {
    public static String getSyncLabel() {
        return LabelUtil.withEllipsis("Synchronize");
    }

    public static String getSyncTitle() {
        return "Sync";
    }

    public static String getSyncDescription() {
        return "Push the local commits, and if this fails because of new remote commits, pull and push again.";
    }

    /**
     * Same text as getSyncTitle; used as the title of the checks' warnings.
     */
    public static String title() {
        return getSyncTitle();
    }

    public static String confirmLabel() {
        return getSyncTitle();
    }

    public static String pushFirstDescription() {
        return getSyncDescription();
    }

    /**
     * Describes the pull-first order, the counterpart of pushFirstDescription.
     */
    public static String pullFirstDescription() {
        return "Pull the remote commits, and if this succeeds, push the local commits.";
    }
}
