package norterex;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Computes the blame of the file revision the model shows (with the model's rename and whitespace options) and
// hands it to the model; tells "blame-progress-changed" when a computation starts and ends.
public final class DataRefresher extends BackgroundUpdater {
    @NotNull
    private final BlamePane blamePane;
    @NotNull
    private final EventBus events;
    private final boolean silent;

    public DataRefresher(@NotNull BlameModel model, @NotNull CommandSettings commandSettings, @NotNull ProcessSettings processSettings,
                         @NotNull BlamePane blamePane, @NotNull EventBus events, @NotNull LineCache lineCache,
                         @NotNull CertificateStore errorSink, boolean silent) {
        super(model, processSettings, errorSink);
        this.blamePane = blamePane;
        this.events = events;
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
                    (Boolean) ((List) key).get(1), (Boolean) ((List) key).get(2)));
        }
    }

    @Override
    protected boolean reportsErrors() {
        return !silent;
    }

    @Override
    protected void apply(@Nullable Object result) {
        if (result != null) {
            model.setBlame((FileRevision) ((List) result).get(0), (List) ((List) result).get(1));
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
