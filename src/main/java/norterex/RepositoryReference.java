/*
 * Immutable description of a remote repository: its id, a label, a clone URL, and an optional
 * upstream repository and source branch. toString joins label and id, so label origin with id
 * octo/app prints origin/octo/app.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryReference
  implements RemoteReference {
  private final RepositoryId repositoryId;
  private final String label;
  private final CloneUrl url;
  private final RepositoryId upstream;
  private final BranchRef2 source;

  public RepositoryReference(@NotNull RepositoryId repositoryId, @NotNull String label, @NotNull CloneUrl url,
                             @Nullable RepositoryId upstream, @Nullable BranchRef2 source) {
    this.repositoryId = repositoryId;
    this.label = label;
    this.url = url;
    // Upstream and source may be null, so callers must check them before use.
    this.upstream = upstream;
    this.source = source;
  }

  @Override
  public String toString() {
    return this.label + "/" + this.repositoryId;
  }

  @Override
  @NotNull
  public CloneUrl getUrl() {
    return this.url;
  }

  @Override
  @NotNull
  public String getLabel() {
    return this.label;
  }

  @NotNull
  public RepositoryId getRepositoryId() {
    return this.repositoryId;
  }

  @Nullable
  public RepositoryId getUpstream() {
    return this.upstream;
  }

  @Nullable
  public BranchRef2 getSource() {
    return this.source;
  }
}
