package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Second part of a split commit (rebase.split.use2Commits): once the user continues after modifying the commit, the
// original commit is picked again, bringing back the changes removed from the first part, with its own message.
final class SplitCommitStep implements RebaseStep {
    private final RebaseTodoEntry entry;

    SplitCommitStep(@NotNull RebaseTodoEntry entry) {
        this.entry = entry;
    }

    @Override
    @NotNull
    public List getCommits() {
        return Collections.singletonList(entry.commit);
    }

    @Override
    @Nullable
    public String getMessage() {
        return null;
    }

    @Override
    public boolean isEdit() {
        return false;
    }
}
