package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The journal of a repository: the entries (notes, stars) the user recorded for commits.
public class Journal {
    private final Map<GitObjectId, List<JournalEntry>> entries = new HashMap<>();

    // the entries of the commit, oldest first
    @NotNull
    public synchronized List<JournalEntry> getEntries(@NotNull GitObjectId commit) {
        List<JournalEntry> list = entries.get(commit);
        return list != null ? new ArrayList<>(list) : Collections.emptyList();
    }
}
