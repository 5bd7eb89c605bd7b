package norterex;

import org.jetbrains.annotations.NotNull;

// The outgoing commits view's model: the commit mode (selected outgoing commits); tells listeners on change.
public interface RepoStateModel {
    @NotNull
    CommitMode getCommitMode();

    void addListener(@NotNull ModelListener listener);
}
