/*
 * Answers every repository-manager notification (hidden state, favorite flag, items added, changed
 * or removed) by rebuilding the welcome page's list, without using the event details.
 * refreshRepositories also reselects the reopen or add option, so any such change can reset the
 * user's chosen option.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RepositoryChangeListener implements RepositoryListener {
    final WelcomePage welcomePage;

    RepositoryChangeListener(WelcomePage welcomePage) {
        this.welcomePage = welcomePage;
    }

    @Override
    public void onRepositoriesHiddenChanged(@NotNull Set hiddenRepositories, boolean hiddenNew) {
        welcomePage.refreshRepositories();
    }

    @Override
    public void onRepositoryFavoriteChanged(@NotNull Repository2 repository, boolean favoriteNew) {
        welcomePage.refreshRepositories();
    }

    @Override
    public void onItemAdded(@NotNull NamedItem item) {
        welcomePage.refreshRepositories();
    }

    @Override
    public void onItemChanged(@NotNull NamedItem item) {
        welcomePage.refreshRepositories();
    }

    @Override
    public void onItemsRemoved(@NotNull Set items, @NotNull Set outerGroups, @NotNull Set outerItems) {
        welcomePage.refreshRepositories();
    }
}
