/*
 * Decides for each revision whether it passes, using a client and a cancellation token.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RevisionFilter
{
    boolean doesMatch(@NotNull HgRevision revision, @NotNull HgClient response, CancellationToken cancellationToken);
}
