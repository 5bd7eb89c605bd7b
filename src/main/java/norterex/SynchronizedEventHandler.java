package norterex;

class SynchronizedEventHandler extends EventAdapter {
    final InstallationSearchPanel owner;

    SynchronizedEventHandler(InstallationSearchPanel owner, FileFilter filter) {
        super(filter);
        this.owner = owner;
    }

    @Override
    protected void handleEvent(Event2 event) {
        synchronized (owner.pendingRequests) {
            Event2.dispatch(event, owner.pendingRequests, null);
        }
    }
}
