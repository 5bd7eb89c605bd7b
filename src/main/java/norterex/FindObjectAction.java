/*
 * Asks for an object id or prefix, resolves it to a commit inside runGit and opens the log of the
 * single selected repository at that commit. The window and repository item are captured before
 * runGit, and the launch is handed back to the SWT UI thread.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Finds a commit by its id (or a ref name) in the selected repository and opens the log at it.
public final class FindObjectAction extends GitSelectionAction {
    private final CommitLauncher launcher;
    private final ActionHost host;

    public FindObjectAction(@NotNull CommitSelectionModel files, @NotNull RepositoryManager repositories, Object objectModel, @NotNull CommitLauncher launcher, @NotNull RepositoryContextAdapter repository, @NotNull FilesViewContext context, @NotNull RepositoryStatus status, @NotNull TaskRunner runner, @NotNull ActionHost host, @NotNull CertificateStore workingDir) {
        super(files, host);
        this.launcher = launcher;
        this.host = host;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText("Find Object", "Enter the id (or a unique prefix) of the object to find.", null);
        // A null answer ends the action before any Git work starts.
        if (name == null) {
            return;
        }
        CertificateStore window = getWindow();
        ToolItem item = new FileToolItem(getModel().requireSingleSelection(), RepoPath.DEFAULT);
        runGit("Find Object", git -> {
            // Appending ^{commit} makes a tag name or tag id resolve to the commit it points at.
            ObjectId id = git.getRepository().resolve(name + "^{commit}");
            // A null id means nothing matched; the IOException is reported through runGit.
            if (id == null) {
                throw new java.io.IOException("No commit " + name + " was found.");
            }
            // asyncExec runs the launch later on the SWT UI thread.
            Display.getDefault().asyncExec(() -> launcher.launch(item, new LogSelection(new RefLabelImpl(ObjectIds.of(id)), null), host.getSettings(), window));
        });
    }
}
