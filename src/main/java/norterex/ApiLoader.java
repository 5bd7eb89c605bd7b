package norterex;

import org.jetbrains.annotations.NotNull;

// A commit known to the hosting service only by a (possibly abbreviated) hash; loadCommit asks the service for the full id.
public abstract class ApiLoader implements CommitIdSource {
    private final String ref;

    protected ApiLoader(@NotNull String ref) {
        this.ref = ref;
    }

    @NotNull
    public String getRef() {
        return ref;
    }

    @NotNull
    public String getCommitId() {
        return ref;
    }

    // true if the given full hash is the commit this abbreviated hash stands for
    public boolean accepts(@NotNull String hash) {
        return hash.startsWith(ref);
    }
}
