/*
 * When run, submits a ReorderCommitsOperation to the context's journal, with callback passed to
 * execute. The operation gets the first row's repository settings, the commit ids of both rows,
 * the two flags in constructor order, and the context with its settings and layout mode.
 */
package norterex;

class DeferredLayoutRunnable implements Runnable {
    final JournalContext context;
    final CommitRow first;
    final CommitRow second;
    final boolean firstFlag;
    final boolean secondFlag;
    final Command callback;

    DeferredLayoutRunnable(JournalContext journal, CommitRow item, CommitRow target, boolean direction, boolean toStart, Command callback) {
        this.context = journal;
        this.first = item;
        this.second = target;
        this.firstFlag = direction;
        this.secondFlag = toStart;
        this.callback = callback;
    }

    @Override
    public void run() {
        context.journal.execute(new ReorderCommitsOperation(this.first.getRepositoryRef().getSettings(), this.first.getCommitId(), this.second.getCommitId(), this.firstFlag, this.secondFlag, this.context, this.context.settings, this.context.layoutMode), this.callback);
    }
}
