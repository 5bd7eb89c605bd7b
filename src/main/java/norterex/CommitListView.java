package norterex;

import org.jetbrains.annotations.NotNull;

// The view listing the commits of a branch; told to select a commit after it was rewritten.
public interface CommitListView {
    void selectCommit(@NotNull ConnectionSettings repository, @NotNull ObjectId2 commit);
}
