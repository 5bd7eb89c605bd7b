/*
 * Progress delegate for the panel: it counts as disposed when the project is, and finishing also
 * clears the directory model after the base finish.
 */
package norterex;

class RepositoryPanelBase extends ProgressDelegateBase {
    final RepositoryPanel owner;

    RepositoryPanelBase(RepositoryPanel owner, ProgressListener listener) {
        super(listener);
        this.owner = owner;
    }

    @Override
    public boolean isDisposed() {
        return this.owner.project.isDisposed();
    }

    @Override
    public void finish() {
        super.finish();
        this.owner.directoryModel.clear();
    }

}
