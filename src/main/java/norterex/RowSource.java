package norterex;

import org.jetbrains.annotations.NotNull;

// The session that loads and works on the rows of a log.
public interface RowSource extends ToolSession {
    // opens the log's repository for a background task; one that cannot be opened is a failed Git command
    @NotNull
    default ClientSession open(@NotNull ProjectEntry2 entry) {
        try {
            return new ClientSession(entry, ClientSession.MUST_EXIST | ClientSession.BACKGROUND);
        } catch (java.io.UncheckedIOException e) {
            throw new GitCommandException(e.getMessage(), e);
        }
    }
}
