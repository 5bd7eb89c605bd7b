package norterex;

import org.eclipse.jgit.revwalk.RevCommit;

// The parent commits of a parsed commit.
final class CommitParents {
    private CommitParents() {
    }

    static RevCommit[] getParents(RevCommit commit) {
        return commit.getParents();
    }
}
