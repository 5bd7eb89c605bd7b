package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Messages for tools that cannot show anything for the chosen item.
public final class Feedback {
    // The repository has no commit yet, so the tool (e.g. "Log") has nothing to show.
    public static void reportMissing(@NotNull String tool, @Nullable CertificateStore window) {
        Dialogs.showMessage(tool, "The repository does not have any commits yet.",
                "Commit first, then open the " + tool + " again.", false, window);
    }
}
