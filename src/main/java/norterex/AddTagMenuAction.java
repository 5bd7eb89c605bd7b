package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The "Add Tag" entry of the branch menus: adds a tag at the selected branch (else HEAD), annotated when a message is entered.
public final class AddTagMenuAction extends AddHeadTagAction {
    public AddTagMenuAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull TaskRunner runner) {
        super(files, host);
    }

    @Nullable
    @Override
    protected String askMessage(@NotNull String name) {
        return askLine(getWindow(), "Add Tag", "Enter a message to create an annotated tag (leave empty for a lightweight tag).", null);
    }

    // the branch, tag or stash selected in the Branches view
    @Override
    protected String getStartPoint() {
        return getSelectedCommit() != null ? getSelectedCommit() : super.getStartPoint();
    }
}
