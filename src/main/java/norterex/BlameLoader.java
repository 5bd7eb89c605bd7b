/*
 * Opens a background client session on the repository at the location on first use, then hands out
 * readers over it. open creates the session once and reuses it on later calls. getResult builds on
 * open and fails for a repository with no commits. close closes the session and clears it, so a
 * later open starts a new one.
 */
package norterex;

import java.io.UncheckedIOException;

import org.jetbrains.annotations.NotNull;

// Opens the repository of the blamed file for the blame window's background loads; close() releases it.
public final class BlameLoader implements AutoCloseable {
    @NotNull
    private final PathPart location;
    private ClientSession session;

    public BlameLoader(@NotNull PathPart location, @NotNull DataSource dataSource) {
        this.location = location;
    }

    @NotNull
    public BlameReader open() {
        if (session == null) {
            try {
                session = new ClientSession(location, ClientSession.MUST_EXIST | ClientSession.BACKGROUND);
            } catch (UncheckedIOException e) {
                // The unchecked error's cause is rethrown wrapped, with the directory in the
                // message.
                throw new ApiException3("Could not open the repository " + location.getDirectory(), e.getCause());
            }
        }
        return new BlameReader(session.getRepository());
    }

    // the opened repository and its HEAD commit
    @NotNull
    public BlameResultData getResult() throws ApiException3 {
        RepoContext2 repository = open().getRepository();
        GitObjectId head = repository.getHeadCommit();
        if (head == null) {
            throw new ApiException3("The repository " + location.getDirectory() + " has no commits");
        }
        return new BlameResultData(repository, head);
    }

    @Override
    public void close() {
        if (session != null) {
            session.close();
            session = null;
        }
    }
}
