package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The selection of a Mercurial repositories view: the selected repositories and groups.
public final class HgSelectionModel extends RepositoryTracker {
    private Set<Repository2> repositories = Set.of();
    private Set<Group> groups = Set.of();

    @NotNull
    @Override
    public RepoListSelection getStateSnapshot() {
        return new RepoListSelection(repositories, groups, Set.of());
    }
}
