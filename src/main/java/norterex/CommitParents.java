package norterex;

import org.eclipse.jgit.revwalk.RevCommit;

// The parent commits of a parsed commit.
final class CommitParents {
    static RevCommit[] getParents(RevCommit commit) {
        return commit.getParents();
    }
}
