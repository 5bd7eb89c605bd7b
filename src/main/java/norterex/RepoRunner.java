package norterex;

import org.jetbrains.annotations.NotNull;

// What a push of a log works with besides the repository's configuration: the runner of the repository's tools and
// the presenter of the results (e.g. the commit view when there is something left to commit).
public final class RepoRunner extends RepoConfig {
    public RepoRunner(@NotNull ToolRunner runner, @NotNull Presenter presenter) {
    }
}
