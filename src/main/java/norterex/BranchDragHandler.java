package norterex;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Group Commits by Branch of a log window: a check action switching the log's option; the log reads its commits
// again with it.
public final class BranchDragHandler extends MenuBuilder {
    @NotNull
    private final LogGraphLoader loader;

    public BranchDragHandler(@NotNull LogGraphLoader loader, @NotNull LogModel model) {
        super("Group Commits by Branch");
        this.loader = loader;
    }

    @Override
    protected void perform() {
        LogChooserSettings settings = loader.getSettings();
        settings.setGroupCommitsByBranch(!settings.isGroupCommitsByBranch());
        firePropertyChanged("Selected");
        loader.reload(LoadMode.FORCE, Collections.emptySet());
    }

    @Override
    public int getStyle() {
        return SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        return loader.getSettings().isGroupCommitsByBranch();
    }
}
