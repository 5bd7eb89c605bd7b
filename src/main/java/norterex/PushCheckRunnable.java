/*
 * Begins the repository state check before a commit. A merge in progress goes straight to
 * owner.commitInState; otherwise the detached-head confirmation runs and continues with
 * PushCheckFallbackRunnable, giving the order merging, rebasing, cherry-picking, then fallback.
 */
package norterex;

import java.util.Set;

class PushCheckRunnable implements Runnable {
    /**
     * Raw set, passed unchanged to CommitAction.containsState and commitInState.
     */
    final Set changed;
    final NodeRef ref;
    final CertificateStore context;
    final Runnable fallback;
    final CommitAction owner;

    PushCheckRunnable(final CommitAction owner, final Set changed, final NodeRef ref, final CertificateStore context, final Runnable fallback) {
        this.owner = owner;
        this.changed = changed;
        this.ref = ref;
        this.context = context;
        this.fallback = fallback;
    }

    @Override
    public void run() {
        if (CommitAction.containsState(changed, RepoState.MERGING)) {
            owner.commitInState(RepoState.MERGING, changed, ref, context);
        } else {
            owner.confirmDetachedHead(changed, context, new PushCheckFallbackRunnable(this));
        }
    }
}
