/*
 * Computes, off the UI thread, the chain of blame entries behind the selected line and hands it to
 * the blame model. getKey turns the model's state into a key, compute walks back from the key's
 * entry one commit at a time, and apply stores the list and refreshes the origin view's titles.
 * Each step diffs a commit against its parent, maps the line into the parent's text and blames the
 * parent there.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Computes the history of the selected blame line: the commit that last changed it, then blame by blame the
// commits that changed its earlier versions, until the line was added (at most MAX_STEPS versions).
public final class LineHistoryUpdater extends BackgroundUpdater {
    /**
     * The history holds at most this many entries: the selected one plus up to MAX_STEPS - 1 found
     * by the loop.
     */
    private static final int MAX_STEPS = 20;
    @NotNull
    private final OriginView originView;

    public LineHistoryUpdater(@NotNull BlameModel model, @NotNull CommandSettings commandSettings, @NotNull ProcessSettings processSettings,
                              @NotNull OriginView originView, @NotNull CertificateStore errorSink) {
        super(model, processSettings, errorSink);
        this.originView = originView;
    }

    @Nullable
    @Override
    protected Object getKey() {
        // Null, and so no history, while the history is hidden or no line is selected; otherwise
        // the revision and entry together form the key.
        BlameEntry entry = model.isLineHistoryVisible() ? getSelectedEntry() : null;
        FileRevision revision = model.getLineInfo();
        return entry != null && revision != null ? Arrays.asList(revision, entry) : null;
    }

    @NotNull
    @Override
    protected Object compute(@NotNull Object key) throws ApiException3 {
        FileRevision revision = (FileRevision) ((List) key).get(0);
        BlameEntry entry = (BlameEntry) ((List) key).get(1);
        List<BlameEntry> history = new ArrayList<>();
        history.add(entry);
        // The repository is closed when the walk ends, whether by break, by the step limit or by
        // an exception.
        try (Repository repository = BlameGit.open(revision.getRoot().getDirectory())) {
            for (int step = 1; step < MAX_STEPS; step++) {
                org.eclipse.jgit.lib.ObjectId commit = ObjectIds.toObjectId(entry.getCommit().getCommitId());
                RevCommit parent = BlameGit.parent(repository, commit);
                String newText = BlameGit.read(repository, commit, entry.getSourcePath(), model.getCharset());
                // the file's path in the parent: the one it was renamed from, if the commit renamed it
                RepoPath oldPath = parent != null && model.isFollowRenames() ? BlameGit.pathBefore(repository, parent, commit, entry.getSourcePath()) : entry.getSourcePath();
                String oldText = parent != null ? BlameGit.read(repository, parent, oldPath, model.getCharset()) : null;
                Edit edit = newText != null && oldText != null ? BlameGit.findEdit(oldText, newText, entry.getSourceLine()) : null;
                // No parent, an unreadable side or no edit at the line ends the walk; an edit with
                // no old lines means the line was added in this commit.
                if (edit == null || edit.getLengthA() == 0) {
                    break;
                }
                int oldLine = edit.getBeginA() + Math.min(entry.getSourceLine() - edit.getBeginB(), edit.getLengthA() - 1);
                List<BlameEntry> blame = BlameGit.blame(repository, ObjectIds.of(parent), oldPath,
                        model.isFollowRenames(), model.isIgnoreWhitespace(), model.getCharset());
                // The parent's blame entry for the mapped line becomes the next entry to walk
                // from.
                entry = blame.get(oldLine);
                history.add(entry);
            }
        }
        return history;
    }

    @Override
    protected void apply(@Nullable Object result) {
        model.setLineHistory((List) result);
        originView.refreshTitles();
    }
}
