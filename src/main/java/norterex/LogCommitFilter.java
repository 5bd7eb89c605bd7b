/*
 * Log filter that decides, for each commit, whether it is accepted, given repository access and a
 * cancellation token.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface LogCommitFilter extends LogFilter {

  public boolean accept( @NotNull CommitItem commit, @NotNull RepoAccess access, CancellationToken cancellationToken );

}
