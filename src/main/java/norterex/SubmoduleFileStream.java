/*
 * Supplies the content of one path at one revision as an InputStream. Regular entries are opened
 * through the session's FileContentProvider. A submodule entry is instead turned into a text
 * description of the commit it points to, read from the submodule's own repository. create checks
 * existence first and returns null when the entry is absent, so an instance is only made for an
 * entry that existed when checked. Provider failures are reported as an IOException, rethrown
 * unchecked.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubmoduleFileStream implements StreamSource {
    private final Revision path;
    private final ClientSession repository;
    private final RepoPath submodule;
    private final DateFormat dateFormat;
    private final boolean applyFilters;

    @Nullable
    public static SubmoduleFileStream create(ClientSession session, RepoPath filePath, @NotNull Revision revision, @Nullable DateFormat dateFormat, boolean applyFilters) {
        return !session.getFileContentProvider().exists(filePath, revision) ? null : new SubmoduleFileStream(session, filePath, revision, dateFormat, applyFilters);
    }

    /**
     * Reads the entry's content as a commit id and describes that commit from the submodule repository.
     */
    @NotNull
    public static InputStream openSubmoduleStream(@NotNull RepoPath filePath, @NotNull Revision revision, @Nullable DateFormat dateFormat, @NotNull FileContentProvider contentProvider, @NotNull ClientSession session) {
        // Read unfiltered; the whole content is decoded as UTF-8 and parsed as a commit id.
        InputStream content = contentProvider.openStream(filePath, revision, false);
        String text = new String(EnvVarParser.readAllBytes(content), StandardCharsets.UTF_8);
        GitObjectId commitId = ObjectIds.tryParse(text);
        if (commitId == null) {
            // Content that does not parse as a commit id yields an empty stream, not an error.
            return new ByteArrayInputStream(new byte[0]);
        } else {
            // The submodule is opened as a repository at the entry's relative path under the root
            // directory.
            ClientSession submoduleSession = session.getSessionFactory().open(new PathPart(new File(session.getRootDirectory(), filePath.getRelativePath())));
            Throwable failure = null;

            ByteArrayInputStream result;
            try {
                if (submoduleSession.exists()) {
                    RepoContext2 submoduleRepository = submoduleSession.getRepoContext();
                    if (submoduleRepository.containsCommit(commitId)) {
                        // Returning here still runs the finally block, so the submodule session is
                        // closed on every path out of the try.
                        return CommitInfoSource.create(submoduleRepository.getCommit(commitId), dateFormat).createStream();
                    }

                    return new ByteArrayInputStream(("Commit " + commitId.getHash() + " not found in repository.").getBytes(StandardCharsets.UTF_8));
                }

                result = new ByteArrayInputStream(("Submodule repository '" + filePath.getRelativePath() + "' not found.").getBytes(StandardCharsets.UTF_8));
            } catch (Throwable e) {
                failure = e;
                // The failure is kept so that a later close error is attached to it as suppressed
                // instead of replacing it.
                throw e;
            } finally {
                if (submoduleSession != null) {
                    if (failure != null) {
                        try {
                            submoduleSession.close();
                        } catch (Throwable closeFailure) {
                            failure.addSuppressed(closeFailure);
                        }
                    } else {
                        submoduleSession.close();
                    }
                }

            }

            return result;
        }
    }

    private SubmoduleFileStream(ClientSession repository, RepoPath submodule, @NotNull Revision path, @Nullable DateFormat dateFormat, boolean applyFilters) {
        this.repository = repository;
        this.submodule = submodule;
        this.path = path;
        this.dateFormat = dateFormat;
        this.applyFilters = applyFilters;
    }

    @Override
    @NotNull
    public InputStream createStream() {
        try {
            InputStream submoduleStream;
            InputStream fileStream;
            regularFile: {
                try {
                    FileContentProvider contentProvider = this.repository.getFileContentProvider();
                    // The labeled block lets a regular file break out with fileStream, while a
                    // submodule returns its description from inside the block.
                    if (contentProvider.getEntryMode(this.submodule, this.path) != EntryMode.SUBMODULE) {
                        fileStream = contentProvider.openStream(this.submodule, this.path, this.applyFilters);
                        break regularFile;
                    }

                    submoduleStream = openSubmoduleStream(this.submodule, this.path, this.dateFormat, contentProvider, this.repository);
                } catch (ApiException e) {
                    // An ApiException is wrapped in an IOException that carries its message and
                    // cause.
                    IOException ioException = new IOException(e.getMessage());
                    ioException.initCause(e);
                    throw ioException;
                }

                return submoduleStream;
            }

            return fileStream;
        } catch (Throwable thrown) {
            // sneakyThrow throws its argument unchanged, so a checked exception such as that
            // IOException leaves createStream undeclared; the outer throw never runs.
            throw sneakyThrow(thrown);
        }
    }

    @NotNull
    public Revision getPath() {
        return this.path;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
