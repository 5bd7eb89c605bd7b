package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads who commits in a repository: the e-mail address configured as user.email (the repository's configuration,
// with the user's and the system's configuration behind it).
public final class CommitterLookup {
    private CommitterLookup() {
    }

    // the configured committer e-mail address; null when none is set
    @Nullable
    public static String readEmail(@NotNull ClientSession session, @NotNull ProgressListener progress) {
        progress.setText("Reading committer");
        String email = session.getContext().getConfig().getString("user", null, "email");
        return email != null && !email.trim().isEmpty() ? email.trim() : null;
    }
}
