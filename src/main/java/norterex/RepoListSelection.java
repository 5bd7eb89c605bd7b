package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What is selected in a repositories view: repositories and groups, and which repositories are open in a window.
public final class RepoListSelection {
    private final Set<Repository2> repositories;
    private final Set<Group> groups;
    private final Set<Repository2> openRepositories;

    public RepoListSelection(@Nullable Repository2 repository, @Nullable Group group) {
        this(repository != null ? Set.of(repository) : Set.of(), group != null ? Set.of(group) : Set.of(), Set.of());
    }

    // openRepositories: all repositories currently open in a window (selected or not)
    public RepoListSelection(@NotNull Set<Repository2> repositories, @NotNull Set<Group> groups, @NotNull Set<Repository2> openRepositories) {
        this.repositories = Collections.unmodifiableSet(new HashSet<>(repositories));
        this.groups = Collections.unmodifiableSet(new HashSet<>(groups));
        this.openRepositories = Collections.unmodifiableSet(new HashSet<>(openRepositories));
    }

    // the selected repository if exactly one is selected
    @Nullable
    public Repository2 getRepository() {
        return repositories.size() == 1 ? repositories.iterator().next() : null;
    }

    // the selected group if exactly one is selected
    @Nullable
    public Group getGroup() {
        return groups.size() == 1 ? groups.iterator().next() : null;
    }

    @Nullable
    public Repository2 getSelectedRepository() {
        return getRepository();
    }

    @Nullable
    public Group getSelectedGroup() {
        return getGroup();
    }

    @NotNull
    public Set<Repository2> getSelectedRepositories() {
        return repositories;
    }

    public int getRepositoryCount() {
        return repositories.size();
    }

    @NotNull
    public Set<Group> getSelectedGroups() {
        return groups;
    }

    public int getSelectedGroupCount() {
        return groups.size();
    }

    public boolean hasOpenRepositories() {
        return repositories.stream().anyMatch(openRepositories::contains);
    }

    public int getClosedRepositoryCount() {
        return (int) repositories.stream().filter(repository -> !openRepositories.contains(repository)).count();
    }

    // the selected repositories the user may remove: the ones shown in the tree (not hidden)
    @NotNull
    public Set<Repository2> getRemovableRepositories() {
        Set<Repository2> removable = new HashSet<>();
        for (Repository2 repository : repositories) {
            if (!repository.isHidden()) {
                removable.add(repository);
            }
        }
        return removable;
    }

    public int getRemovableRepositoryCount() {
        return getRemovableRepositories().size();
    }

    // the selected repositories and those of the selected groups that are not open yet
    @NotNull
    public Set<Repository2> collectRepositoriesToOpen(@NotNull RepositoryManager manager) {
        Set<Repository2> result = collectRepositories(manager);
        result.removeAll(openRepositories);
        return result;
    }

    // the selected repositories and those of the selected groups that are open
    @NotNull
    public Set<Repository2> collectRepositoriesToClose(@NotNull RepositoryManager manager) {
        Set<Repository2> result = collectRepositories(manager);
        result.retainAll(openRepositories);
        return result;
    }

    private Set<Repository2> collectRepositories(RepositoryManager manager) {
        Set<Repository2> result = new HashSet<>(repositories);
        Set<Group> existing = manager.getGroups();
        for (Group group : groups) {
            if (existing.contains(group)) {
                result.addAll(manager.getRepositoriesInGroup(group));
            }
        }
        return result;
    }
}
