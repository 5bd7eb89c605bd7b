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
    // the text of the configured commit message template; null when none is set, git prepared a message (as git commit)
    // or it can't be read
    @Nullable
    public static String readEmail(@NotNull ClientSession session, @NotNull ProgressListener progress) {
        progress.setText("Reading commit template");
        org.eclipse.jgit.lib.Repository repository = session.getContext().getRepository();
        try {
            return repository.readMergeCommitMsg() != null || repository.readSquashCommitMsg() != null ? null : readTemplate(repository);
        } catch (IOException e) {
            return null;
        }
    }

    // the text of the file of "commit.template" (relative: to the working tree; "~": the home directory); null when none
    // is set or it can't be read
    @Nullable
    static String readTemplate(@NotNull org.eclipse.jgit.lib.Repository repository) {
        String path = repository.getConfig().getString("commit", null, "template");
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        File file = new File(path.trim().replaceFirst("^~", java.util.regex.Matcher.quoteReplacement(System.getProperty("user.home"))));
        if (!file.isAbsolute()) {
            file = new File(repository.getWorkTree(), file.getPath());
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
