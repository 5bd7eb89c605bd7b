package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates snapshots of the refs of a repository.
public final class RefSnapshots {
    // the refs of the repository as they are now, with its current branch
    @NotNull
    public static RefSnapshot of(@NotNull RepoContext2 context) throws ApiException3 {
        java.util.List entries = new java.util.ArrayList();
        RefUtils.collect(entries, entries, entries, context.getRefList());
        return fromRefs(RefIndex.of(entries), context.getCurrentBranch());
    }

    @NotNull
    public static RefSnapshot fromRefs(@NotNull RefIndex refs, @Nullable Branch current) {
        return new RefSnapshot(refs.asMap());
    }
}
