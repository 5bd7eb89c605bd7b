package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens repositories in project views (an existing view that shows them, the hint, or a new view).
public interface RepositoriesOpener {
    void openRepositories(@NotNull Set<Repository2> repos, @Nullable ProjectBase hint, boolean separate);

    @NotNull
    ProjectView openRepository(@NotNull Repository2 repo, @Nullable ProjectBase hint, boolean separate, boolean includeSubdirs);
}
