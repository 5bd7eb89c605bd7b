package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;

// A commit parsed by a TopoRevWalk, walked in topological order.
public class TopoCommit extends RevCommit {
    public TopoCommit(AnyObjectId id) {
        super(id);
    }
}
