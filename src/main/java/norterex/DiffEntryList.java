package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// An immutable list of status entries, e.g. the files to commit or to stage.
public class DiffEntryList {
    private final List<StatusDiffEntry> entries;

    public DiffEntryList(@NotNull Collection<StatusDiffEntry> entries) {
        this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    @NotNull
    public List<StatusDiffEntry> getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
