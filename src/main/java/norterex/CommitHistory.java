/*
 * Wraps a list of commit ids so that callers of getEntries cannot change it.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The commits of a log (GitObjectId), newest first.
public final class CommitHistory {
    private final List<GitObjectId> entries;

    public CommitHistory(@NotNull List<GitObjectId> entries) {
        // A view, not a copy: changes made through the caller's own list still show here.
        this.entries = Collections.unmodifiableList(entries);
    }

    @NotNull
    public List<GitObjectId> getEntries() {
        return entries;
    }
}
