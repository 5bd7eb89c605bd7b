package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;

// A commit parsed by a TopoRevWalk, walked in topological order.
public class TopoCommit extends RevCommit {
    // position in the topological order of the walk (higher comes first); -1 until the walk reached it
    private long topoIndex = -1;

    public TopoCommit(AnyObjectId id) {
        super(id);
    }

    public GitObjectId getCommitId() {
        return ObjectIds.of(this);
    }

    public long getTopoIndex() {
        return topoIndex;
    }

    public void setTopoIndex(long topoIndex) {
        this.topoIndex = topoIndex;
    }

    // as getTopoIndex
    public long getIndex() {
        return topoIndex;
    }

    public static GitObjectId[] getParents(TopoCommit commit) {
        GitObjectId[] ids = new GitObjectId[commit.getParentCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ObjectIds.of(commit.getParent(i));
        }
        return ids;
    }
}
