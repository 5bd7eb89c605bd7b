package norterex;

import org.jetbrains.annotations.NotNull;

// The "Add Tag" entry of the branch menus: adds a tag at HEAD, annotated when a message is entered.
public final class AddTagMenuAction extends GitSelectionAction {
    public AddTagMenuAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull TaskRunner runner) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText("Add Tag", "Enter the name of the new tag.", null);
        if (name == null) {
            return;
        }
        String message = askText("Add Tag", "Enter a message to create an annotated tag (leave empty for a lightweight tag).", null);
        runGit("Add Tag", git -> git.tag().setName(name).setAnnotated(message != null).setMessage(message).call());
    }
}
