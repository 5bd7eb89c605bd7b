package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The Index entries found for one path: several where file names differ only in their unicode form.
final class EntryBuilder {
    private final RepoPath path;
    private final List<StatusEntry> entries = new ArrayList<>();

    EntryBuilder(@NotNull RepoPath path) {
        this.path = path;
    }

    void add(@NotNull StatusEntry entry) {
        entries.add(entry);
    }

    // drops entries found twice (under the plain and the normalized name)
    void build() {
        List<StatusEntry> distinct = new ArrayList<>(new LinkedHashSet<>(entries));
        entries.clear();
        entries.addAll(distinct);
    }

    @Override
    public String toString() {
        return path + " " + entries;
    }
}
