package norterex;

import org.jetbrains.annotations.NotNull;

// A comment that belongs to a file.
public interface InlineCommentInfo {
    @NotNull
    RepoPath getFile();
}
