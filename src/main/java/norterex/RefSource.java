package norterex;

import org.jetbrains.annotations.Nullable;

// Tells which branch is the current one of the view the action works in.
public interface RefSource {
    @Nullable
    BranchRef2 getCurrentBranch();
}
