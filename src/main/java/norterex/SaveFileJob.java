/*
 * Background command that writes a file's content from just before or just after a commit to a
 * local file. run opens a session on the repository entry and picks the commit: the item's own for
 * after, otherwise before(). It then finds the path in that commit's tree and streams the blob
 * into the target file. Any IOException, including a missing earlier state or path, becomes an
 * error-dialog task that is returned; success returns null.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Writes the content a file had before or after a commit to a local file.
final class SaveFileJob implements ToolCommand {
    private final TreeDiff item;
    private final File targetFile;
    private final boolean after;
    private final ProjectEntry2 repo;
    private final RefreshOptions2 sessions;

    SaveFileJob(@NotNull TreeDiff item, @NotNull File targetFile, boolean after, @NotNull ProjectEntry2 repo,
                @NotNull RefreshOptions2 sessions) {
        this.item = item;
        this.targetFile = targetFile;
        this.after = after;
        this.repo = repo;
        this.sessions = sessions;
    }

    @Nullable
    @Override
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken token) {
        progress.setText("Saving " + item.getRepository().getPath() + " to " + targetFile);
        try (ClientSession session = sessions.open(repo)) {
            Repository repository = session.getRepository().getRepository();
            GitObjectId commit = after ? item.getCommit() : before();
            // before() is null when the commit has neither a base nor parents, so there is no
            // earlier state to save.
            if (commit == null) {
                throw new IOException("The file has no state before this commit.");
            }
            try (RevWalk walk = new RevWalk(repository)) {
                RevCommit revCommit = walk.parseCommit(ObjectId.fromString(commit.getName()));
                PathSegment old = after ? null : CompareAction.loadFileState(item, session);  // a renamed file under its old name
                String path = old != null ? old.getPath().getPath() : item.getRepository().getPath();
                // forPath returns null when the path does not exist in the commit's tree.
                TreeWalk tree = TreeWalk.forPath(repository, path, revCommit.getTree());
                if (tree == null) {
                    throw new IOException(path + " does not exist in " + commit.getName());
                }
                ObjectLoader loader = repository.open(tree.getObjectId(0));
                // Files.newOutputStream creates the target file, or truncates it if it already
                // exists.
                try (OutputStream out = Files.newOutputStream(targetFile.toPath())) {
                    loader.copyTo(out);
                }
            }
        } catch (IOException ex) {
            String message = ex.getMessage();
            return ioProgress -> MessageDialog.openError("Save File As", "The file could not be saved.", message, true, ioProgress);
        }
        return null;
    }

    // The commit the file is compared with: the diff's base, else the first parent.
    @Nullable
    private GitObjectId before() {
        if (item.getBase() != null) {
            return item.getBase();
        }
        // For a merge commit only the first parent is used.
        return item.getParents().isEmpty() ? null : (GitObjectId) item.getParents().get(0);
    }
}
