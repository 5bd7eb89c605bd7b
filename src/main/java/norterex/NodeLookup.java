package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The state a graph view shows: its rows (entries) in display order, the marked ones among them (e.g. the commits
// the chosen refs point to), the repository they belong to, and a version that is new for every state.
public class NodeLookup {
    private static final AtomicInteger lastVersion = new AtomicInteger();
    // graph building checks its input and output (commits present, rows in topological order); -Dnorterex.graph.verify=true
    static final boolean ENABLED = Boolean.getBoolean("norterex.graph.verify");

    private final int version = lastVersion.incrementAndGet();
    @NotNull
    private final List entries;
    @NotNull
    private final List markedEntries;
    @Nullable
    private final Object repository;

    // a state without rows
    protected NodeLookup() {
        this(Collections.emptyList(), Collections.emptyList(), null);
    }

    // repository: what the rows belong to (a view drops its selection when it changes); null when unknown
    public NodeLookup(@NotNull List entries, @NotNull List markedEntries, @Nullable Object repository) {
        this.entries = Collections.unmodifiableList(new ArrayList(entries));
        this.markedEntries = Collections.unmodifiableList(new ArrayList(markedEntries));
        this.repository = repository;
    }

    public int getVersion() {
        return version;
    }

    @NotNull
    public List getEntries() {
        return entries;
    }

    @NotNull
    public List getMarkedEntries() {
        return markedEntries;
    }

    @Nullable
    public Object getRepository() {
        return repository;
    }

    // numbers the rows (CommitNode) by their position
    static void resolve(@NotNull List nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            ((CommitNode) nodes.get(i)).setIndex(i);
        }
    }

    // the graph node of the commit among the rows; null if there is none
    @Nullable
    public RepoNode findNode(@NotNull GitObjectId commitId) {
        for (Object entry : entries) {
            if (entry instanceof RepoNode && commitId.equals(((RepoNode) entry).getCommitId())) {
                return (RepoNode) entry;
            }
        }
        return null;
    }
}
