package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads what the commit message editors of a repository are opened with: its message settings and commit template.
final class CommitMessageEditors {
    // core.commentChar and commit.cleanup of the repository's configuration
    @NotNull
    static CommitEditorInfo loadEditorInfo(@NotNull ClientSession session) {
        StoredConfig config = session.getRepository().getConfig();
        String commentChar = config.getString("core", null, "commentChar");
        char comment = commentChar != null && commentChar.length() == 1 ? commentChar.charAt(0) : '#';
        String cleanup = config.getString("commit", null, "cleanup");
        String mode = cleanup != null ? cleanup : "default";
        return new CommitEditorInfo() {
            @Override
            public char getCommentChar() {
                return comment;
            }

            @NotNull
            @Override
            public String getCleanupMode() {
                return mode;
            }
        };
    }

    // the text of the commit template (commit.template) the repository is configured with, null if it has none
    @Nullable
    static String loadEditorText(@NotNull ClientSession session, @NotNull ProgressListener progress) throws ApiException3 {
        String path = session.getRepository().getConfig().getString("commit", null, "template");
        if (path == null) {
            return null;
        }
        progress.setText("Reading commit template");
        File file = path.startsWith("~/") ? new File(FS.DETECTED.userHome(), path.substring(2)) : new File(path);
        if (!file.isAbsolute()) {
            file = new File(session.getRepository().getRepository().getWorkTree(), path);
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {  // none to read (a missing file): as git commit --amend, which reads no template
            return null;
        }
    }
}
