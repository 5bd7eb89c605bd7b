/*
 * Resolves a path segment to a commit id. A segment whose chain is already resolved returns its
 * stored id at once. Otherwise a fetch request walks the repository for that one segment and
 * records the commit reported as matching. Cancellation, whether seen in the callback or raised by
 * the fetch, surfaces as UserCancelledException, and I/O failures are wrapped in ApiException3.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitFetcher {
    private final CommitRepository repository;

    public CommitFetcher(@NotNull CommitRepository repository) {
        this.repository = repository;
    }

    @Nullable
    public GitObjectId fetchCommit(@NotNull PathSegment segment, @NotNull ParentMode parentMode, @NotNull CancellationToken cancellation) throws ApiException3 {
        if (!segment.getChain().isResolved()) {
            // A one-element array lets the callback write the found id, because a lambda can only
            // capture effectively final locals; it stays null when no commit matches, which is how
            // the method returns null.
            final GitObjectId[] result = new GitObjectId[1];

            try {
                (new CommitFetchRequest(parentMode, (id) -> {
                    return new CommitSpec(id);
                }, false, false)).fetch(this.getRepository(), Collections.singleton(segment), (commit, paths, refs, matches) -> {

                    // Cancellation is checked on each callback, before the match flag, so a
                    // cancelled walk throws even if the current commit matches.
                    if (cancellation.isCancelled()) {
                        throw new UserCancelledException();
                    } else if (matches) {
                        result[0] = ObjectIds.toObjectId((CommitSpec) commit);
                        return false;
                    } else {
                        return true;
                    }
                }, cancellation);
            } catch (CancelledException ex) {
                // CancelledException from the fetch is mapped to the same UserCancelledException
                // the callback throws, so callers see a single cancellation type.
                throw new UserCancelledException();
            } catch (IOException ex) {
                throw new ApiException3(ex);
            }

            return result[0];
        } else {
            return segment.getObjectId();
        }
    }

    /**
     * Opens the repository on each call before returning it, so every fetch works on an opened
     * repository.
     */
    protected final CommitRepository getRepository() {
        this.repository.open();
        return this.repository;
    }
}
