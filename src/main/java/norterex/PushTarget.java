package norterex;

import org.jetbrains.annotations.NotNull;

// A branch and the commit to push it to.
public final class PushTarget {
    public PushTarget(@NotNull Branch branch, @NotNull GitObjectId commitId) {
    }
}
