/*
 * Repository search that hands each FoundRepository event to FoundRepository.dispatch with the
 * owner's pendingRequests. It holds that object's lock during dispatch, so it does not interleave
 * with other code synchronizing on the same object.
 */
package norterex;

class SynchronizedEventHandler extends RepositorySearch {
    final InstallationSearchPanel owner;

    SynchronizedEventHandler(InstallationSearchPanel owner, FileFilter filter) {
        super(filter);
        this.owner = owner;
    }

    @Override
    protected void handleEvent(FoundRepository event) {
        synchronized (owner.pendingRequests) {
            FoundRepository.dispatch(event, owner.pendingRequests, null);
        }
    }
}
