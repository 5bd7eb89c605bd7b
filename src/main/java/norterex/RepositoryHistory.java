/*
 * Merges the manager's recently used repositories with those on its list that the history store
 * marks recent. The set drops duplicates and keeps no order.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The repositories the user worked with recently.
public final class RepositoryHistory {
    @NotNull
    public static Set getRecent(@NotNull RepositoryManager repositories, @NotNull RepositoryHistoryStore store) {
        Set<Repository2> result = new HashSet<>();
        for (Object o : repositories.getRecentlyUsed()) {
            result.add((Repository2) o);
        }
        for (Object o : repositories.getRepositories()) {
            Repository2 repository = (Repository2) o;
            // The store is keyed by the repository's file.
            if (store.isRecent(repository.getFile())) {
                result.add(repository);
            }
        }
        return result;
    }
}
