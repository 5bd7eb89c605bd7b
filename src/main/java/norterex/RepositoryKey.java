/*
 * Identity key for a path within a repository. Equality, hash code and text all come from a
 * PathSegment built from the repository's id and the path. So two keys with the same id and path
 * are equal even when they hold different CommitDescriptor objects.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class RepositoryKey {
   private final PathSegment key;
   private final CommitDescriptor repository;

   public RepositoryKey(@NotNull CommitDescriptor repository, @NotNull RepoPath path) {
      if (repository == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
      }

      if (path == null) {
         throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
      }

      this.repository = repository;
      this.key = new PathSegment(repository.getId(), path);
   }

   @Override
   public boolean equals(Object o) {
      // Any object that is not a RepositoryKey, including null, is unequal; the repository field
      // takes no part in the comparison.
      if (!(o instanceof RepositoryKey)) {
         return false;
      }
      RepositoryKey other = (RepositoryKey)o;
      return Objects.equals(this.key, other.key);
   }

   @Override
   public int hashCode() {
      return this.key.hashCode();
   }

   @Override
   public String toString() {
      return this.key.toString();
   }

   @NotNull
   public PathSegment getKey() {
      if (this.key == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return this.key;
      }
   }

   @NotNull
   public CommitDescriptor getRepository() {
      if (this.repository == null) {
         throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
         return this.repository;
      }
   }
}
