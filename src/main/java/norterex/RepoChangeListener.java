/*
 * Refreshes the owning view's files table when the file model reports a change, posting the
 * refresh through Resolver.asyncExec.
 */
package norterex;

class RepoChangeListener implements ChangeListener {
    final FilesPanel owner;

    RepoChangeListener(FilesPanel owner) {
        this.owner = owner;
    }

    public void refreshTable(FileModel model) {
        Resolver.asyncExec(() -> owner.owner.table.refresh());
    }

    @Override
    public void notifyChanged(Object source) {
        refreshTable((FileModel) source);
    }
}
