package norterex;

import org.jetbrains.annotations.NotNull;

// One ref of a repository's ref list: the branch and the commit it points to.
public final class RefListEntry {
    public RefListEntry(@NotNull BranchRef2 branch) {
    }
}
