package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The selection of a Mercurial repositories view: the selected repositories and groups.
public final class HgSelectionModel extends RepositoryTracker {
    private Set<Repository2> repositories = Set.of();
    private Set<Group> groups = Set.of();

    // takes the view's new selection over and tells the listeners
    public void setSelection(@NotNull Set<Repository2> repositories, @NotNull Set<Group> groups) {
        this.repositories = Set.copyOf(repositories);
        this.groups = Set.copyOf(groups);
        refresh();
    }

    @NotNull
    @Override
    public RepoListSelection getStateSnapshot() {
        return new RepoListSelection(repositories, groups, Set.of());
    }
}
