package norterex;

import org.jetbrains.annotations.NotNull;

// Starts cloning a repository into the window of the context.
public interface CloneHandler {

    void cloneRepositoryDefault(@NotNull ActionContext context);
}
