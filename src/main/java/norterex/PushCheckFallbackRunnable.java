/*
 * Second stage of the pre-commit state check. Rebasing takes precedence over cherry-picking, each
 * handled by owner.commitInState; with neither state present, the fallback of the
 * PushCheckRunnable runs.
 */
package norterex;

class PushCheckFallbackRunnable implements Runnable {
    final PushCheckRunnable check;

    PushCheckFallbackRunnable(final PushCheckRunnable check) {
        super();
        this.check = check;
    }

    @Override
    public void run() {
        if (CommitAction.containsState(check.changed, RepoState.REBASING)) {
            check.owner.commitInState(RepoState.REBASING, check.changed, check.ref, check.context);
            return;
        }
        if (CommitAction.containsState(check.changed, RepoState.CHERRY_PICKING)) {
            check.owner.commitInState(RepoState.CHERRY_PICKING, check.changed, check.ref, check.context);
            return;
        }
        check.fallback.run();
    }
}
