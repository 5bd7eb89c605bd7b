/*
 * Continues after amend validation by calling doPush with the stored push flag and multiTab true.
 */
package norterex;

class CommitRunnable implements Runnable {
    final boolean pushAfter;
    final CommitDialog dialog;

    CommitRunnable(CommitDialog cd, boolean z) {
        dialog = cd;
        pushAfter = z;
    }

    @Override
    public void run() {
        dialog.doPush(pushAfter, true);
    }
}
