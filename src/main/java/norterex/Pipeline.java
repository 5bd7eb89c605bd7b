package norterex;

import org.jetbrains.annotations.NotNull;

// Paces the automatic refreshes of the application: the pause between two refresh runs. A refresh that fails
// because of the Git setup (e.g. the executable) sends the user to the preferences through it.
public interface Pipeline {
    @NotNull
    PreferencesOpener getPreferencesOpener();

    // called on the refresh thread when a refresh of the repository has finished
    void repositoryRefreshed(@NotNull LocalRefresher repository);
}
