/*
 * Background action that, when run, hands the parent project, HgContext, tracker and clone task it
 * captured at construction to RepositoryCloneAction.finishClone. It holds no logic of its own.
 */
package norterex;

class CloneRunnable extends BackgroundAction {

    final ProjectBase item;
    final HgContext vcsInfo;
    final RepositoryTracker listener;
    final CloneTask dialog;
    final RepositoryCloneAction owner;

    CloneRunnable(final RepositoryCloneAction owner, final ProjectBase item, final HgContext info, final RepositoryTracker tracker, final CloneTask task) {
        this.owner = owner;
        this.item = item;
        this.vcsInfo = info;
        this.listener = tracker;
        this.dialog = task;
    }

    protected void run() {
        this.owner.finishClone(this.item, this.vcsInfo, this.listener, this.dialog);
    }

}
