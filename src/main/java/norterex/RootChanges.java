package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The changes to the roots of a log: commits and ref groups that are added (true) or removed (false).
public class RootChanges {
    private final Map<CommitRef, Boolean> commitChanges = new HashMap<>();
    private final Map<RefGroupKey, Boolean> refChanges = new HashMap<>();

    @NotNull
    public Map<CommitRef, Boolean> getCommitChanges() {
        return commitChanges;
    }

    @NotNull
    public Map<RefGroupKey, Boolean> getRefChanges() {
        return refChanges;
    }
}
