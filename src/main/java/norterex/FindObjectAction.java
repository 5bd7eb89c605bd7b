package norterex;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Finds a Git object by its id (or a ref name) in the selected repository and shows what it is: a commit with its message, a tree, a blob or a tag.
public final class FindObjectAction extends GitSelectionAction {
    public FindObjectAction(@NotNull CommitSelectionModel files, @NotNull RepositoryManager repositories, Object objectModel, @NotNull CommitLauncher launcher, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context, @NotNull RepositoryStatus status, @NotNull TaskRunner runner, @NotNull ActionHost host, @NotNull CertificateStore workingDir) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText("Find Object", "Enter the id (or a unique prefix) of the object to find.", null);
        if (name == null) {
            return;
        }
        CertificateStore window = getWindow();
        runGit("Find Object", git -> {
            ObjectId id = git.getRepository().resolve(name);
            if (id == null) {
                throw new java.io.IOException("No object " + name + " was found.");
            }
            ObjectLoader loader = git.getRepository().open(id);
            StringBuilder text = new StringBuilder(id.name()).append(": ").append(Constants.typeString(loader.getType())).append(", ")
                    .append(loader.getSize()).append(" bytes\n");
            if (loader.getType() == Constants.OBJ_COMMIT) {
                try (RevWalk walk = new RevWalk(git.getRepository())) {
                    RevCommit commit = walk.parseCommit(id);
                    text.append("\nAuthor: ").append(commit.getAuthorIdent().toExternalString())
                            .append("\nCommitter: ").append(commit.getCommitterIdent().toExternalString())
                            .append("\n\n").append(commit.getFullMessage());
                }
            }
            Display.getDefault().asyncExec(() -> showText(window, "Object " + name, text.toString()));
        });
    }
}
