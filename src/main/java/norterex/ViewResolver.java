package norterex;

import org.jetbrains.annotations.NotNull;

// Resolves the view a log chooser shows, on the given executor.
public interface ViewResolver {
    @NotNull
    ResolvedView resolveView(@NotNull ThreadExecutor executor);
}
