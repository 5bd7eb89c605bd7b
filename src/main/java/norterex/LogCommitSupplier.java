/*
 * Supplies the commit sets for a log. listCommits takes the pair computed by the
 * RefSelectionCalculator and, when extraCommit is set, unions it into the first set while leaving
 * the second as it is; isOnlyHead defers to the calculator's containsHead.
 */
package norterex;

import java.util.Collections;

final class LogCommitSupplier extends CommitSupplier<RootSelection> {
    final RefSelectionCalculator commits;
    final GitObjectId extraCommit;

    LogCommitSupplier(RefSelectionCalculator commits, GitObjectId extraCommit) {
        this.commits = commits;
        this.extraCommit = extraCommit;
    }

    public SetPair listCommits(RootSelection selection) {
        SetPair current = commits.computeCommits(selection);
        return extraCommit != null
                ? new SetPair(
                ListUtil.union(
                        current.getFirst(),
                        Collections.singleton(extraCommit)
                ),
                current.getSecond()
        )
                : current;
    }

    @Override
    public boolean isOnlyHead() {
        return commits.containsHead();
    }
}
