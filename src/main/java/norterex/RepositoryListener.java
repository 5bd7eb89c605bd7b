package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A listener for hearing about changes of the {@link RepositoryManager}.
 */
public interface RepositoryListener {
	/**
	 * A repository hidden flag was changed.
	 *
	 * @param repositories The repositories that changed their hiding state.
	 * @param isHidden     Whether the repositories are now hidden.
	 */
	void onRepositoriesHiddenChanged(@NotNull Set repositories, boolean isHidden);

	/**
	 * A new item was added (for example a new repository).
	 *
	 * @param item The newly added item.
	 */
	void onItemAdded(@NotNull NamedItem item);

	/**
	 * An item was changed (for example renamed or moved).
	 *
	 * @param item The item that changed.
	 */
	void onItemChanged(@NotNull NamedItem item);

	/**
	 * A set of items were removed (repositories and groups).
	 *
	 * @param removedRepositories The repositories that were removed.
	 * @param removedGroups       The groups that were removed.
	 * @param movedRepositories   The repositories that were moved.
	 */
	void onItemsRemoved(@NotNull Set removedRepositories, @NotNull Set removedGroups, @NotNull Set movedRepositories);

	void onRepositoryFavoriteChanged(@NotNull Repository2 repository, boolean isFavorite);
}
