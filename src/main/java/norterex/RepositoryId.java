/*
 * An owner/repository pair compared without regard to case. Its hash agrees with that comparison,
 * and its string, slug and path forms are all built as owner/repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RepositoryId
  implements RepositoryHandle {
  private final String owner;
  private final String repository;

  public RepositoryId(@NotNull String owner, @NotNull String repository) {
    this.owner = owner;
    this.repository = repository;
  }

  @Override
  public String toString() {
    return this.owner + "/" + this.repository;
  }

  @Override
  public boolean equals(Object obj) {
    // Requires an exact class match, so a subclass instance never equals a RepositoryId.
    if (obj == null || !obj.getClass().equals(RepositoryId.class)) return false;
    RepositoryId id = (RepositoryId)obj;
    return this.owner.equalsIgnoreCase(id.owner) && this.repository.equalsIgnoreCase(id.repository);
  }

  @Override
  public int hashCode() {
    // XOR is symmetric, so swapping owner and repository gives the same hash, though equals still
    // tells the two apart.
    return caseInsensitiveHash(this.repository) ^ caseInsensitiveHash(this.owner);
  }

  private static int caseInsensitiveHash(String s) {
    int h = 0;
    for (int i = 0; i < s.length(); i++) {
      // Each char is folded through upper and then lower case, so 'App' and 'APP' hash alike; for
      // 'ab', h is 31*97+98 = 3105.
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
    }
    return h;
  }

  @NotNull
  public String getRepository() {
    return this.repository;
  }

  public String getSlug() {
    return this.owner + "/" + this.repository;
  }

  @NotNull
  public String getOwner() {
    return this.owner;
  }

  @NotNull
  public RepoPath toPath() {
    return RepoPath.parse(this.owner + "/" + this.repository);
  }
}
