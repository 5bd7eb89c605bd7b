/*
 * Immutable description of a remote: the repository it belongs to, an optional name, its clone URL
 * and an optional parent repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteSpec implements Remote {
   private final RepoRef repository;
   private final String name;
   private final CloneUrl url;
   private final RepoRef parent;

   public RemoteSpec(@NotNull RepoRef repository, @Nullable String name, @NotNull CloneUrl url, @Nullable RepoRef parent) {
      this.repository = repository;
      this.name = name;
      this.url = url;
      this.parent = parent;
   }

   @Override
   public String toString() {
      return this.name + "/" + this.repository;
   }

   @Override
   @NotNull
   public CloneUrl getUrl() {
      return this.url;
   }

   /**
    * Returns the repository's name rather than the name field; the field is used only by toString,
    * where a null name prints as "null".
    */
   @Override
   @NotNull
   public String getName() {
      return this.repository.getName();
   }

   @NotNull
   public RepoRef getRepository() {
      return this.repository;
   }

   @Nullable
   public RepoRef getParent() {
      return this.parent;
   }
}
