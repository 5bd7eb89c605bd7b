/*
 * CommitSelector whose candidates are the selected commit's getFiles list. matches and execute
 * cast the entry to LogModel and route it through the inherited hasSelectableCommits and
 * selectCommit, so enabling and the apply-or-dialog choice behave as in the base class.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FileCommitSelector extends CommitSelector {
    @Override
    protected List selectCommits(CommitItem item) {
        return item.getFiles();
    }

    FileCommitSelector(LogModel model, CommitLogView table, ActionHandler handler, RowCollector collector, CertificateStore store) {
        super(model, table, handler, collector, store);
    }

    @Override
    protected boolean matches(@NotNull ActionModel entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            return super.hasSelectableCommits((LogModel) entry);
        }
    }

    @Override
    protected void execute(@NotNull Object entry) {
        if (entry == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            super.selectCommit((LogModel) entry);
        }
    }
}
