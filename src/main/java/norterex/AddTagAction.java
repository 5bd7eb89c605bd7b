package norterex;

import org.jetbrains.annotations.NotNull;

// Adds a (lightweight) tag at the current commit (HEAD) of the selected repository.
public final class AddTagAction extends GitSelectionAction {
    public AddTagAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull TaskRunner runner) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText("Add Tag", "Enter the name of the new tag.", null);
        if (name == null) {
            return;
        }
        runGit("Add Tag", git -> git.tag().setName(name).setAnnotated(false).call());
    }
}
