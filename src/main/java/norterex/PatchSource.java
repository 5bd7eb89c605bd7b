package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Writes the changes of a commit of a repository as a unified diff ("git diff parent commit").
public final class PatchSource {
    private final Repository repository;

    public PatchSource(@NotNull Repository repository) {
        this.repository = repository;
    }

    // the changes from the parent to the commit; without a parent, all files of the commit as added
    @NotNull
    public byte[] createPatch(@NotNull GitObjectId commit, @Nullable GitObjectId parent) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (RevWalk walk = new RevWalk(repository); DiffFormatter formatter = new DiffFormatter(out)) {
            formatter.setRepository(repository);
            formatter.setNewPrefix("b/");  // not diff.noprefix's: PatchParser reads the path after it
            formatter.setDetectRenames(true);  // as git diff and GitHub show a renamed file, and count its positions
            formatter.getRenameDetector().setRenameScore(50);  // git's 50%, not JGit's 60%
            formatter.format(parent != null ? walk.parseCommit(ObjectIds.toObjectId(parent)).getTree() : null,
                             walk.parseCommit(ObjectIds.toObjectId(commit)).getTree());
            formatter.flush();
        }
        return out.toByteArray();
    }
}
