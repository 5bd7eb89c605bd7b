package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Adds a (lightweight) tag at the selected commit (else HEAD) of the selected repository.
public final class AddTagAction extends AddHeadTagAction {
    public AddTagAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull TaskRunner runner) {
        super(files, host);
    }

    // the tag is lightweight
    @Nullable
    @Override
    protected String askMessage(@NotNull String name) {
        return "";
    }
}
