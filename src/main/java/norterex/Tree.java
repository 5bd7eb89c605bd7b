package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The trees of a repository's commits; T is the kind of entry a scan of the tree yields.
public class Tree<T> {
    @NotNull
    private final Repository repository;

    public Tree(@NotNull Repository repository) {
        this.repository = repository;
    }

    // the unified diff (git format) of the commit against the parent, or against the empty tree without parent
    @NotNull
    public byte[] readPatch(@NotNull GitObjectId commitId, @Nullable GitObjectId parentId) throws IOException {
        try (RevWalk walk = new RevWalk(repository);
             ByteArrayOutputStream out = new ByteArrayOutputStream();
             DiffFormatter formatter = new DiffFormatter(out)) {
            RevCommit commit = walk.parseCommit(ObjectIds.toHash(commitId));
            RevTree parentTree = parentId != null ? walk.parseCommit(ObjectIds.toHash(parentId)).getTree() : null;
            formatter.setRepository(repository);
            formatter.setNewPrefix("b/");  // not diff.noprefix's: PatchParser reads the path after it
            formatter.setDetectRenames(true);  // as git diff and GitHub show a renamed file, and count its positions
            formatter.getRenameDetector().setRenameScore(50);  // git's 50%, not JGit's 60%
            formatter.format(parentTree, commit.getTree());
            formatter.flush();
            return out.toByteArray();
        }
    }
}
