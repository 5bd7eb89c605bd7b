/*
 * Wraps a project entry in a new RepoHandle with ClientSession.MUST_EXIST; openSession only
 * delegates to open, so both give equal handles.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Opens the sessions a refresh works with.
public class RefreshOptions2 extends RequestScope {
    @NotNull
    public RepoHandle open(@NotNull ProjectEntry2 entry) {
        return new RepoHandle(entry, ClientSession.MUST_EXIST);
    }

    @NotNull
    public RepoHandle openSession(@NotNull ProjectEntry2 entry) {
        return open(entry);
    }
}
