package norterex;

import org.jetbrains.annotations.NotNull;

// A Git repository as the commit operations see it: where its files lie.
public interface GitRepository {
    @NotNull
    RepositoryLayout getLayout();
}
