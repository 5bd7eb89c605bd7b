package norterex;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Computes the blame of the file revision the model shows (with the model's rename and whitespace options) and
// hands it to the model, with the file's revisions to the graph index; tells "blame-progress-changed" when a
// computation starts and ends, "blame-graph-changed" when the revisions are there.
public final class DataRefresher extends BackgroundUpdater {
    @NotNull
    private final BlamePane blamePane;
    @NotNull
    private final EventBus events;
    @NotNull
    private final LineCache lineCache;
    private final boolean silent;

    public DataRefresher(@NotNull BlameModel model, @NotNull CommandSettings commandSettings, @NotNull ProcessSettings processSettings,
                         @NotNull BlamePane blamePane, @NotNull EventBus events, @NotNull LineCache lineCache,
                         @NotNull CertificateStore errorSink, boolean silent) {
        super(model, processSettings, errorSink);
        this.blamePane = blamePane;
        this.events = events;
        this.lineCache = lineCache;
        this.silent = silent;
    }

    @Nullable
    @Override
    protected Object getKey() {
        FileRevision revision = model.getRevision();
        return revision != null ? Arrays.asList(revision, model.isFollowRenames(), model.isIgnoreWhitespace()) : null;
    }

    @Override
    public void refresh() {
        boolean wasRunning = isRunning();
        super.refresh();
        if (wasRunning != isRunning()) {
            events.publish("blame-progress-changed");
        }
    }

    @Nullable
    @Override
    protected Object compute(@NotNull Object key) throws ApiException3 {
        FileRevision revision = (FileRevision) ((List) key).get(0);
        PathSegment leaf = revision.getPath().getLeaf();
        try (Repository repository = BlameGit.open(revision.getRoot().getDirectory())) {
            return Arrays.asList(revision, BlameGit.blame(repository, leaf.getObjectId(), leaf.getPath(),
                    (Boolean) ((List) key).get(1), (Boolean) ((List) key).get(2), model.getCharset()),
                    BlameGit.revisions(repository, revision.getPath(), (Boolean) ((List) key).get(1)));
        }
    }

    @Override
    protected boolean reportsErrors() {
        return !silent;
    }

    @Override
    protected void apply(@Nullable Object result) {
        if (result != null) {
            FileRevision revision = (FileRevision) ((List) result).get(0);
            List lines = (List) ((List) result).get(1);
            List<BlameRevisionRow> rows = (List<BlameRevisionRow>) ((List) result).get(2);
            // the navigation tree lists the file's revisions (RevisionGraph) from the graph index
            lineCache.put(revision.getPath(), new BlockResult(new BlameData() {
                @NotNull
                @Override
                public PathRow getHead() {
                    return rows.get(0);
                }

                @Nullable
                @Override
                public BlameLine findLine(@NotNull PathSegment segment) {
                    return (BlameLine) lines.stream().filter(line -> ((BlameLine) line).getCommit() != null && ((BlameLine) line)
                            .getCommit().getCommitId().equals(segment.getCommitId())).findFirst().orElse(null);
                }
            }, (RevisionGraph) () -> rows));
            model.setBlame(revision, lines);
            events.publish("blame-graph-changed");  // once the model has it: the tree selects its revision
            blamePane.scrollToSelection();
        }
        events.publish("blame-progress-changed");
    }

    // "blaming" while the blame is computed, null otherwise
    @Nullable
    public String getProgressText() {
        return isRunning() ? "blaming..." : null;
    }
}
