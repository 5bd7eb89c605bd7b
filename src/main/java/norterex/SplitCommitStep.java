package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Second part of a split commit: once the user continues after the split, the last
// commit gets the original commit's message.
final class SplitCommitStep implements RebaseStep {
    private final RebaseTodoEntry entry;

    SplitCommitStep(@NotNull RebaseTodoEntry entry) {
        this.entry = entry;
    }

    @Override
    @NotNull
    public List getCommits() {
        return Collections.emptyList();
    }

    @Override
    @Nullable
    public String getMessage() {
        return entry.info.getMessage();
    }

    @Override
    public boolean isEdit() {
        return false;
    }
}
