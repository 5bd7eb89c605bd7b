package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Adds a tag at the selected commit (else HEAD) of the selected repository, annotated when askMessage gives a message.
public abstract class AddHeadTagAction extends GitSelectionAction {

    protected AddHeadTagAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    // not with several commits selected in the Journal: it goes to one commit (with none, to HEAD)
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getModel().getCommitMode().getSelectedRows().size() <= 1;
    }

    // the message of an annotated tag of the given name, "" for a lightweight tag, null when cancelled; called on the UI thread before the tag is added
    @Nullable
    protected abstract String askMessage(@NotNull String name);

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText("Add Tag", "Enter the name of the new tag.", null);
        if (name == null) {
            return;
        }
        String message = askMessage(name);
        if (message == null) {
            return;
        }
        String start = getStartPoint();
        runGit("Add Tag", git -> {
            try {
                if (git.getRepository().exactRef("refs/tags/" + name) != null) throw new org.eclipse.jgit.api.errors.RefAlreadyExistsException(name);  // as git tag (JGit moved a lightweight one on)
                git.tag().setName(name).setObjectId(start == null ? null : git.getRepository().parseCommit(git.getRepository().resolve(start))).setAnnotated(!message.isEmpty()).setMessage(message.isEmpty() ? null : message).call();
            } catch (org.eclipse.jgit.api.errors.RefAlreadyExistsException e) {  // JGit names the tag object ("SimpleTag[v1 : commit …]"), git the tag
                throw new java.io.IOException("tag '" + name + "' already exists");
            }
        });
    }
}
