package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads what the commit dialog of a repository starts with: the commit message template configured as commit.template
// (the repository's configuration, with the user's and the system's configuration behind it).
public final class CommitterLookup {
    private CommitterLookup() {
    }

    // the text of the configured commit message template; null when none is set or it can't be read
    @Nullable
    public static String readEmail(@NotNull ClientSession session, @NotNull ProgressListener progress) {
        progress.setText("Reading commit template");
        String path = session.getContext().getConfig().getString("commit", null, "template");
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        File file = new File(path.trim().replaceFirst("^~", System.getProperty("user.home")));
        if (!file.isAbsolute()) {
            file = new File(session.getContext().getRepository().getWorkTree(), file.getPath());
        }
        try {  // none over a message git prepared, as git commit
            org.eclipse.jgit.lib.Repository r = session.getContext().getRepository();
            return r.readMergeCommitMsg() != null || r.readSquashCommitMsg() != null ? null : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
