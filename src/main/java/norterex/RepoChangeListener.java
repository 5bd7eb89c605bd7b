package norterex;

class RepoChangeListener implements ChangeListener {
    final FilesPanel owner;

    RepoChangeListener(FilesPanel owner) {
        this.owner = owner;
    }

    public void refreshTable(FileModel model) {
        UiThread.asyncExec(() -> owner.owner.table.refresh(), owner.owner.table);
    }

    @Override
    public void notifyChanged(Object source) {
        refreshTable((FileModel) source);
    }
}
