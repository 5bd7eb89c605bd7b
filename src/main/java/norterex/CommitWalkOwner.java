package norterex;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.revwalk.RevCommit;

// Owner of a CommitWalk: supplies the factory that creates the commits the walk parses.
class CommitWalkOwner {
    final Factory commitFactory;

    CommitWalkOwner(Factory commitFactory) {
        this.commitFactory = commitFactory;
    }

    // Creates the (possibly subclassed) commit object for an id.
    interface Factory {
        RevCommit createCommit(AnyObjectId id);
    }
}
