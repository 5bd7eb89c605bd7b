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
}
