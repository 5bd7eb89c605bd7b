package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.FollowFilter;
import org.eclipse.jgit.revwalk.RenameCallback;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilter;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.eclipse.jgit.util.io.DisabledOutputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The Git work of the blame window's updaters, with JGit: blames of a file at a commit and file contents.
public final class BlameGit {
    @NotNull
    public static Repository open(@NotNull File directory) throws ApiException3 {
        try {
            return new FileRepositoryBuilder().findGitDir(directory).setMustExist(true).build();
        } catch (IOException | IllegalArgumentException e) {
            throw new ApiException3(e, "Could not open the repository " + directory, null);
        }
    }

    // the blame of the file at the commit, one entry per line
    @NotNull
    public static List<BlameEntry> blame(@NotNull Repository repository, @NotNull GitObjectId commit, @NotNull RepoPath path,
                                         boolean followRenames, boolean ignoreWhitespace, @Nullable java.nio.charset.Charset charset) throws ApiException3 {
        try {
            BlameResult result = new Git(repository).blame()
                    .setStartCommit(ObjectIds.toObjectId(commit))
                    .setFilePath(path.getPath())
                    .setFollowFileRenames(followRenames)
                    .setTextComparator(ignoreWhitespace ? RawTextComparator.WS_IGNORE_ALL : RawTextComparator.DEFAULT)
                    .call();
            if (result == null) {
                throw new ApiException3("The file " + path + " does not exist at " + FormatUtil.abbreviate(commit));
            }
            RawText text = result.getResultContents();
            // the lines in the encoding of the blame window's setting, if set (else as RawText decodes them)
            String[] decoded = charset != null ? new String(text.getRawContent(), charset).split("\n", -1) : null;
            Map<RevCommit, BlameCommit> commits = new HashMap<>();
            List<BlameEntry> lines = new ArrayList<>();
            for (int i = 0; i < text.size(); i++) {
                RevCommit source = result.getSourceCommit(i);
                BlameCommit blameCommit = commits.computeIfAbsent(source, c -> new BlameCommit(
                        (CommitId) ObjectIds.of(c), c.getAuthorIdent().getName(), c.getAuthorIdent().getWhen(), c.getShortMessage()));
                // a CR within the line (of a binary file) would split its row in the pane
                lines.add(new BlameEntry(blameCommit, (decoded != null ? decoded[i] : text.getString(i)).replaceFirst("\r$", "").replace('\r', ' '), RepoPath.of(result.getSourcePath(i)), result.getSourceLine(i)));
            }
            return lines;
        } catch (GitAPIException e) {
            throw new ApiException3(e, "Could not blame " + path, null);
        }
    }

    // the commits that changed the file, newest first, from the path's leaf revision on (across renames if followed)
    @NotNull
    public static List<BlameRevisionRow> revisions(@NotNull Repository repository, @NotNull PathChain path, boolean followRenames)
            throws ApiException3 {
        PathSegment leaf = path.getLeaf();
        // the file's path at the commit walked, and its older path once the walk has passed a rename
        String[] file = {leaf.getPath().getPath(), null};
        FollowFilter follow = FollowFilter.create(file[0], TreeRenameDetector.diffConfig(repository.getConfig()));
        follow.setRenameCallback(new RenameCallback() {
            @Override
            public void renamed(DiffEntry entry) {
                file[1] = entry.getOldPath();
            }
        });
        List<BlameRevisionRow> rows = new ArrayList<>();
        try (RevWalk walk = new RevWalk(repository)) {
            walk.setTreeFilter(followRenames ? follow : AndTreeFilter.create(PathFilter.create(file[0]), TreeFilter.ANY_DIFF));
            walk.setRewriteParents(false);  // no walk ahead: a rename is told as its commit comes
            walk.markStart(walk.parseCommit(ObjectIds.toObjectId(leaf.getObjectId())));
            for (RevCommit commit; (commit = walk.next()) != null; ) {
                rows.add(new BlameRevisionRow(path, commit, RepoPath.of(file[0])));
                if (file[1] != null) {
                    file[0] = file[1];
                    file[1] = null;
                }
            }
        } catch (IOException e) {
            throw new ApiException3("Could not read the history of " + leaf.getPath(), e);
        }
        return rows;
    }

    // the file's content at the commit, null if it does not exist there
    @Nullable
    public static String read(@NotNull Repository repository, @NotNull ObjectId commit, @NotNull RepoPath path, @Nullable java.nio.charset.Charset charset) throws ApiException3 {
        try (RevWalk walk = new RevWalk(repository)) {
            RevCommit revCommit = walk.parseCommit(commit);
            try (TreeWalk tree = TreeWalk.forPath(repository, path.getPath(), revCommit.getTree())) {
                if (tree == null) {
                    return null;
                }
                byte[] bytes = repository.open(tree.getObjectId(0)).getBytes();
                return charset != null ? new String(bytes, charset) : org.eclipse.jgit.util.RawParseUtils.decode(bytes);  // as the blame pane decodes (RawText)
            }
        } catch (IOException e) {
            throw new ApiException3("Could not read " + path + " at " + commit.name(), e);
        }
    }

    // the file's path in the parent, the one the commit renamed it from (the path itself if it was not renamed)
    @NotNull
    public static RepoPath pathBefore(@NotNull Repository repository, @NotNull RevCommit parent, @NotNull ObjectId commit, @NotNull RepoPath path)
            throws ApiException3 {
        try (RevWalk walk = new RevWalk(repository); DiffFormatter formatter = new DiffFormatter(DisabledOutputStream.INSTANCE)) {
            formatter.setRepository(repository);
            formatter.setDetectRenames(true);
            formatter.getRenameDetector().setRenameLimit(TreeRenameDetector.renameLimit(repository.getConfig()));
            for (DiffEntry diff : formatter.scan(parent.getTree(), walk.parseCommit(commit).getTree())) {
                if (diff.getChangeType() == DiffEntry.ChangeType.RENAME && diff.getNewPath().equals(path.getPath())) {
                    return RepoPath.of(diff.getOldPath());
                }
            }
            return path;
        } catch (IOException e) {
            throw new ApiException3("Could not read the commit " + commit.name(), e);
        }
    }

    // the change of the file's text that contains the new line (0-based), null if the line did not change
    @Nullable
    public static org.eclipse.jgit.diff.Edit findEdit(@Nullable String oldText, @NotNull String newText, int line) {
        RawText before = new RawText((oldText != null ? oldText : "").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        RawText after = new RawText(newText.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        for (org.eclipse.jgit.diff.Edit edit : new org.eclipse.jgit.diff.HistogramDiff().diff(RawTextComparator.DEFAULT, before, after)) {
            if (line >= edit.getBeginB() && line < edit.getEndB()) {
                return edit;
            }
        }
        return null;
    }

    // the commit's first parent, null for a root commit
    @Nullable
    public static RevCommit parent(@NotNull Repository repository, @NotNull ObjectId commit) throws ApiException3 {
        try (RevWalk walk = new RevWalk(repository)) {
            RevCommit revCommit = walk.parseCommit(commit);
            return revCommit.getParentCount() > 0 ? walk.parseCommit(revCommit.getParent(0)) : null;
        } catch (IOException e) {
            throw new ApiException3("Could not read the commit " + commit.name(), e);
        }
    }
}
