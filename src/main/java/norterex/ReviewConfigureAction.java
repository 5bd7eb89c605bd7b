package norterex;

import org.jetbrains.annotations.NotNull;

// Pull Request > Configure of a log window: configures the review database of the log's repository through the
// ReviewDatabaseConfigurator (initialize it, edit its users, initialize a remote, dispose it).
final class ReviewConfigureAction extends MenuBuilder {
    private final LogModel model;
    private final OperationService operations;

    ReviewConfigureAction(@NotNull LogModel model, @NotNull OperationService operations) {
        super("Configure Review Database");
        this.model = model;
        this.operations = operations;
    }

    @Override
    protected boolean canRun() {
        return model.getRoot(false) != null;
    }

    @Override
    protected void perform() {
        new ReviewDatabaseConfigurator(operations.getContext(), operations).configureReview(model.getRoot(true));
    }
}
