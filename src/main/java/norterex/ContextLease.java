package norterex;

import org.jetbrains.annotations.Nullable;

// The use of an opened repository's cached context for a while (e.g. while a model is read from it): the context
// is kept loaded while the lease is held.
public final class ContextLease {
    @Nullable
    private final RepoContext context;

    public ContextLease(@Nullable RepoContext context) {
        this.context = context;
    }

    // the context as it was when the lease was taken; null if it was not loaded
    @Nullable
    public RepoContext getContext() {
        return context;
    }
}
