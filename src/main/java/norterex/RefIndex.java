package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The refs of a repository by name: the commit each branch or tag entry points to.
public final class RefIndex {
    private final Map<Branch, GitObjectId> commits;

    private RefIndex(@NotNull Map<Branch, GitObjectId> commits) {
        this.commits = Collections.unmodifiableMap(commits);
    }

    // entries: RefEntry objects (as collected by RefUtils.collect); entries that are no branch refs are skipped
    @NotNull
    public static RefIndex of(@NotNull List entries) {
        Map<Branch, GitObjectId> commits = new LinkedHashMap<>();
        for (Object item : entries) {
            RefEntry entry = (RefEntry) item;
            if (entry.getRef() != null && entry.getCommitId() != null) {
                commits.put(entry.getRef(), entry.getCommitId());
            }
        }
        return new RefIndex(commits);
    }

    @NotNull
    public Map<Branch, GitObjectId> asMap() {
        return commits;
    }
}
