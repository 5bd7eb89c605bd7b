/*
 * Base for actions that take the single commit selected in a LogModel, derive a list of candidate
 * commits through selectCommits and move the selection to one of them. matches enables the action
 * only when that list is non-empty. execute applies the sole candidate at once, or otherwise sets
 * up a CommitSelectionDialog whose ApplyCommitAction calls back into applyCommit. Subclasses
 * choose only where the candidates come from.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract class CommitSelector extends BaseSelectionAction {
    private final ActionHandler resultSink;
    private final RowCollector settings;
    private final CommitLogView selection;
    private final CertificateStore progress;

    protected abstract List selectCommits(CommitItem item);

    public static CommitSelector createFileSelector(LogModel model, CommitLogView table, ActionHandler handler, RowCollector collector, CertificateStore store) {
        return new FileCommitSelector(model, table, handler, collector, store);
    }

    public static CommitSelector createDirSelector(LogModel model, CommitLogView table, ActionHandler handler, RowCollector collector, CertificateStore store) {
        return new DirCommitSelector(model, table, handler, collector, store);
    }

    /**
     * init runs last, after every field is assigned, so anything it triggers sees them set.
     */
    CommitSelector(LogModel model, CommitLogView view, ActionHandler handler, RowCollector settings, CertificateStore store) {
        super(model);
        this.selection = view;
        this.resultSink = handler;
        this.settings = settings;
        this.progress = store;
        this.init();
    }

    protected final boolean hasSelectableCommits(@NotNull LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            // Both flags are true here and in selectCommit, so matches and execute look at the
            // same commit.
            CommitItem singleCommit = model.getSingleCommit(true, true);
            if (singleCommit == null) {
                return false;
            } else {
                List commits = this.selectCommits(singleCommit);
                return commits.size() > 0;
            }
        }
    }

    protected final void selectCommit(@NotNull LogModel model) {
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            CommitItem commit = Assertions.notNull(model.getSingleCommit(true, true));
            List commits = this.selectCommits(commit);
            // Exactly one candidate is applied without asking; any other size, including an empty
            // list, goes to the dialog.
            if (commits.size() == 1) {
                this.applyCommit((CommitItem) commits.get(0));
            } else {
                CommitSelectionDialog dialog = new CommitSelectionDialog(commits, this.settings, this.progress);
                dialog.setAction(new ApplyCommitAction(this, dialog));
            }

        }
    }

    final void applyCommit(CommitItem item) {
        // If the target is already among the view's selected commits, the view just selects it;
        // otherwise a RefSelection with no branch and PRESERVE mode is dispatched through
        // resultSink.
        if (selection.getSelectedCommits().contains(item)) {
            selection.select(item);
        } else {
            GitObjectId commitId = item.getCommitId();
            resultSink.dispatch(new RefSelection(commitId, null, SelectionMode.PRESERVE));
        }

    }

    @Override
    protected boolean matches(@NotNull ActionModel entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            return this.hasSelectableCommits((LogModel) entry);
        }
    }

    @Override
    protected void execute(@NotNull Object entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            this.selectCommit((LogModel) entry);
        }
    }
}
