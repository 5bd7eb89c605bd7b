package norterex;

import org.jetbrains.annotations.NotNull;

public interface ItemConsumer {
   ItemConsumer NO_OP = new NoOpConsumer();

   void accept(@NotNull RepositoryHandle handle);
}
