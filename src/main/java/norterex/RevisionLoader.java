package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Loads file revisions for the blame window.
public final class RevisionLoader {
    // the revision of the file at the commit, below the parent path if one is given; fails if the file does not
    // exist at the commit
    @NotNull
    public static FileRevision load(@NotNull PathPart location, @NotNull PathSegment segment, @Nullable PathChain parent,
                                    @NotNull BlameResultData data) throws ApiException3 {
        Repository repository = data.getRepository().getRepository();
        try (RevWalk walk = new RevWalk(repository);
             TreeWalk tree = TreeWalk.forPath(repository, segment.getPath().getPath(),
                     walk.parseCommit(ObjectIds.toObjectId(segment.getObjectId())).getTree())) {
            if (tree == null) {
                throw new ApiException3("The file " + segment.getPath() + " does not exist at " + FormatUtil.abbreviate(segment.getObjectId()));
            }
        } catch (IOException e) {
            throw new ApiException3("Could not read " + segment.getPath(), e);
        }
        PathChain path = parent != null ? PathChain.ofChild(parent, parent.getLeaf(), location, segment) : PathChain.ofRoot(location, segment);
        return new FileRevision(location, path);
    }
}
