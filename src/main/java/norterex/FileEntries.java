package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The status entries chosen (e.g. checked in the commit dialog), in list order.
public final class FileEntries implements CommitScope, Iterable<StatusDiffEntry> {
    private final List<StatusDiffEntry> entries;

    public FileEntries(@NotNull Collection<StatusDiffEntry> entries) {
        this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    @NotNull
    public List<StatusDiffEntry> toList() {
        return entries;
    }

    // Whether both cover exactly the same files (order and states do not matter).
    public boolean sameFiles(@NotNull Collection<StatusDiffEntry> others) {
        return pathsOf(entries).equals(pathsOf(others));
    }

    // The items (files) of the entries, with the file a renamed one was renamed from.
    @Override
    @NotNull
    public Collection getNodes() {
        List<ToolItem> items = new ArrayList<>();
        for (StatusDiffEntry entry : entries) {
            items.addAll(entry.getPaths());
        }
        return items;
    }

    @Override
    @NotNull
    public Iterator<StatusDiffEntry> iterator() {
        return entries.iterator();
    }

    private static Set<RepoPath> pathsOf(Collection<StatusDiffEntry> entries) {
        Set<RepoPath> paths = new HashSet<>();
        for (StatusDiffEntry entry : entries) {
            paths.add(entry.getPath());
        }
        return paths;
    }
}
