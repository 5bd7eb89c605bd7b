package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The state of the open repositories: whether a merge, rebase, cherry-pick ... is in progress, and the current branch;
// also the confirmations the user suppressed for the actions working on them.
public final class RepositoryStatus implements ConfirmOptions, PushPreferences, CommitPreferencesHolder {
    // the stored answers of the suppressible confirmations ("don't ask again": the key is false)
    private final BooleanSettings confirmations;

    public RepositoryStatus(@NotNull BooleanSettings confirmations) {
        this.confirmations = confirmations;
    }

    @NotNull
    @Override
    public BooleanSettings getConfirmations() {
        return confirmations;
    }

    // The state of the repository with this working tree, or null when it is no repository.
    @Nullable
    public RepositoryState getState(@NotNull File workTree) {
        try (Repository repository = open(workTree)) {
            return repository.getRepositoryState();
        } catch (IOException | IllegalArgumentException ex) {
            return null;
        }
    }

    // Nothing is in progress: commits, checkouts and rebases can start.
    public boolean isIdle(@NotNull File workTree) {
        return getState(workTree) == RepositoryState.SAFE;
    }

    private static Repository open(File workTree) throws IOException {
        return new FileRepositoryBuilder().setWorkTree(workTree).setMustExist(true).build();
    }

    // the commit dialog's remembered answers are kept with the confirmations
    @Override
    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        return confirmations.getBoolean(key, defaultValue);
    }

    @Override
    public void setBoolean(@NotNull String key, boolean value) {
        confirmations.setBoolean(key, value);
    }
}
