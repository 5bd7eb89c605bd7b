/*
 * Searches the commit that produced the selected blame line for where that line came from, as
 * background work. compute diffs that commit against its first parent and adds an in-place or
 * creation candidate for the edit that holds the line. It adds a moved candidate for each other
 * edit that removed an equal line, lists the commit's files and counts its hunks. apply writes all
 * of this into the model in one update and picks a candidate if none is selected.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.util.io.DisabledOutputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Looks for the origin candidates of the selected blame line in the commit that last changed it: the line's own
// change (in place, or appeared with its block) and equal lines the commit removed elsewhere (moved).
public final class OriginUpdater extends BackgroundUpdater {
    @NotNull
    private final OriginPane originPane;

    public OriginUpdater(@NotNull BlameModel model, @NotNull CommandSettings commandSettings, @NotNull ProcessSettings processSettings,
                         @NotNull OriginPane originPane, @NotNull CertificateStore errorSink) {
        super(model, processSettings, errorSink);
        this.originPane = originPane;
    }

    @Nullable
    @Override
    protected Object getKey() {
        // A null key means no search; with blame only, a search happens only when the priority is
        // high.
        BlameEntry entry = model.isBlameOnly() && model.getPriority() != Priority.high ? null : getSelectedEntry();  // asked to go deeper: searched in the Blame perspective too
        FileRevision revision = model.getLineInfo();
        return entry != null && revision != null ? Arrays.asList(revision.getRoot(), entry) : null;
    }

    @Nullable
    @Override
    protected Object compute(@NotNull Object key) throws ApiException3 {
        PathPart root = (PathPart) ((List) key).get(0);
        BlameEntry entry = (BlameEntry) ((List) key).get(1);
        String line = entry.getText().trim();
        List<ItemRef> candidates = new ArrayList<>();
        List<FileEntry> files = new ArrayList<>();  // the files of the commit, for the origin view's Files
        int hunks = 0;
        try (Repository repository = BlameGit.open(root.getDirectory()); RevWalk walk = new RevWalk(repository);
             DiffFormatter formatter = new DiffFormatter(DisabledOutputStream.INSTANCE)) {
            RevCommit commit = walk.parseCommit(ObjectIds.toObjectId(entry.getCommit().getCommitId()));
            // Only the first parent is diffed against.
            RevCommit parent = commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)) : null;  // the root commit: its files are added
            formatter.setRepository(repository);
            formatter.setDetectRenames(model.isFollowRenames());
            // The rename limit is set from the repository configuration, and only when renames are
            // followed.
            if (model.isFollowRenames()) formatter.getRenameDetector().setRenameLimit(TreeRenameDetector.renameLimit(repository.getConfig()));
            for (DiffEntry diff : formatter.scan(parent != null ? parent.getTree() : null, commit.getTree())) {
                // Deleted files have no new path, so they are listed under their old one.
                files.add(fileEntry(root, RepoPath.of(diff.getChangeType() == DiffEntry.ChangeType.DELETE ? diff.getOldPath() : diff.getNewPath())));
                RepoPath oldPath = RepoPath.of(diff.getChangeType() == DiffEntry.ChangeType.ADD ? diff.getNewPath() : diff.getOldPath());
                PathSegment before = new PathSegment(ObjectIds.of(diff.getChangeType() == DiffEntry.ChangeType.ADD ? commit : parent), oldPath);  // an added file is only in the commit: its lines appeared here
                // Added files and submodule entries have no old text, so their diffs give no old
                // lines to compare.
                String oldText = diff.getChangeType() == DiffEntry.ChangeType.ADD || diff.getOldMode() == org.eclipse.jgit.lib.FileMode.GITLINK ? null : BlameGit.read(repository, parent, oldPath, model.getCharset());
                if (diff.getNewPath().equals(entry.getSourcePath().getPath())) {
                    String newText = BlameGit.read(repository, commit, entry.getSourcePath(), model.getCharset());
                    // findEdit finds the edit that covers the line's source line. If the edit
                    // removed lines (lengthA > 0), it is an in-place change scored by similarity;
                    // if it only inserted lines, it is a creation scored 0.
                    Edit edit = newText != null ? BlameGit.findEdit(oldText, newText, entry.getSourceLine()) : null;
                    if (edit != null) {
                        CopyMode type = edit.getLengthA() > 0 ? CopyMode.IN_PLACE : CopyMode.CREATION;
                        candidates.add(new ItemRef(new LineOrigin(type, before, type == CopyMode.IN_PLACE
                                ? similarity(line, oldLine(oldText, edit, entry)) : 0), null));
                    }
                }
                for (Edit edit : formatter.toFileHeader(diff).toEditList()) {
                    // Every edit of every file is counted, including the edits skipped below.
                    hunks++;
                    if (oldText == null || line.isEmpty() || diff.getNewPath().equals(entry.getSourcePath().getPath())
                        && entry.getSourceLine() >= edit.getBeginB() && entry.getSourceLine() < edit.getEndB()) {  // the line's own edit; others of its file are moves within it
                        continue;
                    }
                    // Wrapping the old text in RawText lets lines be fetched by the edit's A
                    // indexes.
                    RawText old = new RawText(oldText.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    for (int i = edit.getBeginA(); i < edit.getEndA(); i++) {
                        // Lines are compared after trimming, and one match is enough for a
                        // candidate from this edit; several edits can each add one, even within
                        // the same file.
                        if (old.getString(i).trim().equals(line)) {
                            candidates.add(new ItemRef(new LineOrigin(CopyMode.SIMILARITY, before, 100), null));
                            break;
                        }
                    }
                }
            }
            // apply reads the results in this order: 0 is the commit's version of the line's file,
            // 1 the candidates, 2 the hunk count, 3 the commit's files and 4 the line's file
            // entry.
            return Arrays.asList(new PathSegment(ObjectIds.of(commit), entry.getSourcePath()), new CandidateSet(candidates, null), hunks, files,
                    fileEntry(root, entry.getSourcePath()));
        } catch (IOException e) {
            throw new ApiException3("Could not look for the origins of the line", e);
        }
    }

    @NotNull
    private static FileEntry fileEntry(@NotNull PathPart root, @NotNull RepoPath path) {
        return new FileEntry(new FileToolItem(root, path), null, null, null, null, null, null, null, null, false);
    }

    @NotNull
    private static String oldLine(@Nullable String oldText, @NotNull Edit edit, @NotNull BlameEntry entry) {
        String[] lines = (oldText != null ? oldText : "").split("\n", -1);
        int index = edit.getBeginA() + Math.min(entry.getSourceLine() - edit.getBeginB(), edit.getLengthA() - 1);
        return index >= 0 && index < lines.length ? lines[index].trim() : "";
    }

    // how much of the longer line the common prefix and suffix cover, in percent
    private static int similarity(@NotNull String a, @NotNull String b) {
        // Example: foo(a) against foo(b) gives prefix 4 and suffix 1 (the closing parenthesis), so
        // 5 * 100 / 6 = 83. Two empty lines count as identical.
        int max = Math.max(a.length(), b.length());
        if (max == 0) {
            return 100;
        }
        int prefix = 0;
        while (prefix < Math.min(a.length(), b.length()) && a.charAt(prefix) == b.charAt(prefix)) {
            prefix++;
        }
        int suffix = 0;
        // The suffix stops before it reaches the prefix in the shorter line, so no character is
        // counted twice.
        while (suffix < Math.min(a.length(), b.length()) - prefix
               && a.charAt(a.length() - 1 - suffix) == b.charAt(b.length() - 1 - suffix)) {
            suffix++;
        }
        return (prefix + suffix) * 100 / max;
    }

    @Override
    protected void apply(@Nullable Object result) {
        List values = (List) result;
        // All changes happen between beginUpdate and endUpdate. A null result clears the
        // candidates, files and selected file and sets the hunk count to zero.
        model.beginUpdate();
        model.setCandidates(values != null ? (PathSegment) values.get(0) : null, values != null ? (CandidateSet) values.get(1) : null, values != null ? (List) values.get(3) : null);
        model.setSelectedFile(values != null ? (FileEntry) values.get(4) : null);  // the line's own file
        model.setHunkCount(values != null ? (Integer) values.get(2) : 0);
        model.setProcessedHunks(-1);  // the search is done
        CandidateSet candidates = model.getCandidates();
        // An existing selection is kept; a candidate is picked only when nothing is selected.
        if (model.getSelected() == null && candidates != null && !candidates.isEmpty()) {
            model.setSelectedCandidate(java.util.Collections.max(candidates, java.util.Comparator.comparingInt(candidate -> candidate.getRef().getSimilarity())));  // the best: the most similar, the first of equals
        }
        model.endUpdate();
        if (candidates == null || candidates.isEmpty()) {
            // Clears the pane, since there is no candidate file to show.
            originPane.setContent(null, -1);
        }
    }
}
