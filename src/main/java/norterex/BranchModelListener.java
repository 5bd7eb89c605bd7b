package norterex;

// Refreshes the commit selection when the branches of the repository change.
public class BranchModelListener implements ModelListener {
    private final CommitSelectionModel model;

    public BranchModelListener(CommitSelectionModel model) {
        this.model = model;
    }

    @Override
    public void notifyChanged() {
        model.refresh();
    }
}
