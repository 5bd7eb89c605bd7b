package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ItemConsumer {
   ItemConsumer NO_OP = new NoOpConsumer();

   void accept(@NotNull RepositoryHandle handle);

   // a ref the operation changed (null: none); consumers that track only repositories ignore it
   default void accept(@Nullable BranchRef2 ref) {
   }
}
