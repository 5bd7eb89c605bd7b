package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Remembers, per kind of state (tracking, status, actions), which paths of the repository's directory model are selected,
// so that refreshes of these states can be limited to them.
public final class SelectionTracker {
    private final DirectoryModel model;
    private final List<String> keys;
    private final Map<String, Set<RepoPath>> selections = new HashMap<>();

    public SelectionTracker(@NotNull DirectoryModel model, @NotNull List<String> keys) {
        this.model = model;
        this.keys = new ArrayList<>(keys);
    }

    @NotNull
    public DirectoryModel getModel() {
        return model;
    }

    public synchronized void setSelection(@NotNull String key, @NotNull Collection<RepoPath> paths) {
        if (!keys.contains(key)) {
            throw new IllegalArgumentException("Unknown selection key " + key);
        }
        selections.put(key, new LinkedHashSet<>(paths));
    }
}
