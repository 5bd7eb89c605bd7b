package norterex;

// What the message editor of a commit is opened with (the last commit's message parts and editor settings).
public interface CommitEditorInfo {
    // the character comment lines of a commit message start with (core.commentChar, '#' by default)
    char getCommentChar();

    // how git cleans the message up when committing (commit.cleanup, "default" when not set)
    @org.jetbrains.annotations.NotNull
    String getCleanupMode();
}
