package norterex;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the file the selected origin candidate points to, as it was before the investigated commit, for the origin
// pane, and finds the selected line's text in it.
public final class OriginTextUpdater extends BackgroundUpdater {
    @NotNull
    private final OriginPane originPane;

    public OriginTextUpdater(@NotNull BlameModel model, @NotNull CommandSettings commandSettings, @NotNull ProcessSettings processSettings,
                             @NotNull OriginPane originPane, @NotNull CertificateStore errorSink) {
        super(model, processSettings, errorSink);
        this.originPane = originPane;
    }

    @Nullable
    @Override
    protected Object getKey() {
        ItemRef candidate = model.getSelected();
        BlameEntry entry = getSelectedEntry();
        FileRevision revision = model.getLineInfo();
        return candidate != null && entry != null && revision != null ? Arrays.asList(revision.getRoot(), candidate, entry) : null;
    }

    @Nullable
    @Override
    protected Object compute(@NotNull Object key) throws ApiException3 {
        PathPart root = (PathPart) ((List) key).get(0);
        PathSegment before = ((ItemRef) ((List) key).get(1)).getRef().getBefore();
        String line = ((BlameEntry) ((List) key).get(2)).getText().trim();
        try (Repository repository = BlameGit.open(root.getDirectory()); RevWalk walk = new RevWalk(repository)) {
            String text = BlameGit.read(repository, ObjectIds.toObjectId(before.getObjectId()), before.getPath(), model.getCharset());
            CommitDescriptor commit = new CommitDescriptor(walk.parseCommit(ObjectIds.toObjectId(before.getObjectId())));
            // the file the line appeared with (its own commit): not the first equal line, the line at its own place below
            int index = text != null && !line.isEmpty() && !before.getObjectId().equals(((BlameEntry) ((List) key).get(2)).getCommit().getCommitId()) ? Arrays.asList(text.split("\n", -1)).stream().map(String::trim)
                    .toList().indexOf(line) : -1;
            if (index < 0 && text != null && ((ItemRef) ((List) key).get(1)).getRef().getType() != CopyMode.SIMILARITY) {  // changed in place: where the diff puts it
                BlameEntry entry = (BlameEntry) ((List) key).get(2);
                String newText = BlameGit.read(repository, ObjectIds.toObjectId(entry.getCommit().getCommitId()), entry.getSourcePath(), model.getCharset());
                org.eclipse.jgit.diff.Edit edit = newText != null ? BlameGit.findEdit(text, newText, entry.getSourceLine()) : null;
                index = edit != null ? Math.min(edit.getBeginA() + Math.max(0, Math.min(entry.getSourceLine() - edit.getBeginB(), edit.getLengthA() - 1)), (int) text.lines().count() - 1)  // appended: the last line
                        : text.equals(newText) ? entry.getSourceLine() : -1;  // the line appeared with its file: the same text
            }
            return Arrays.asList(text, index, new RepositoryKey(commit, before.getPath()));
        } catch (java.io.IOException e) {
            throw new ApiException3("Could not read " + before.getPath(), e);
        }
    }

    @Override
    protected void apply(@Nullable Object result) {
        List values = (List) result;
        originPane.setContent(values != null ? (String) values.get(0) : null, values != null ? (Integer) values.get(1) : -1);
        model.setOriginLine(values != null ? (Integer) values.get(1) : -1);
        model.setOriginFile(values != null ? (RepositoryKey) values.get(2) : null);
    }
}
