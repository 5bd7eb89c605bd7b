package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

// The background part of commits started from the log: finds which of the roots have local changes (JGit status)
// and then, on the UI thread, lets the presenter open the commit view for them.
public final class CommitOperations {
    private final Dispatcher dispatcher;

    public CommitOperations(@NotNull ActionBinder binder, @NotNull Dispatcher dispatcher, @NotNull ProcessSettings processSettings, Listener listener) {
        this.dispatcher = dispatcher;
    }

    public void commit(@NotNull Collection<ConnectionSettings> roots, @NotNull List changes, @NotNull Presenter presenter) {
        dispatcher.dispatch(new ActionHandler() {
            @Override
            public EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation,
                               @NotNull CertificateStore window) throws ApiException3 {
                List<ConnectionSettings> dirty = new ArrayList<>();
                for (ConnectionSettings root : roots) {
                    if (cancellation.isCancelled()) {
                        return null;
                    }
                    progress.setText("Scanning " + root.getLocation().getName());
                    if (hasChanges(root.getLocation())) {
                        dirty.add(root);
                    }
                }
                return edtWindow -> {
                    if (dirty.isEmpty()) {
                        Dialogs.showMessage("Commit", "There are no local changes to commit.", null, true, edtWindow);
                        return;
                    }
                    for (ConnectionSettings root : dirty) {
                        presenter.showCommit(root, changes, edtWindow);
                    }
                };
            }
        });
    }

    // pulls each root from its branch's upstream (git pull: merge or rebase as the branch's settings say)
    public void pull(@NotNull Collection<ConnectionSettings> roots) {
        dispatcher.dispatch(new ActionHandler() {
            @Override
            public EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation,
                               @NotNull CertificateStore window) throws ApiException3 {
                for (ConnectionSettings root : roots) {
                    try (Git git = Git.open(root.getLocation())) {
                        if (!git.pull().call().isSuccessful()) {
                            throw new ApiException3("Pull of " + root.getLocation().getName() + " did not succeed.");
                        }
                    } catch (java.io.IOException | GitAPIException e) {
                        throw new ApiException3(e);
                    }
                }
                return null;
            }
        });
    }

    private static boolean hasChanges(@NotNull File workTree) throws ApiException3 {
        try (Repository repository = new FileRepositoryBuilder().setWorkTree(workTree).setMustExist(true).build();
             Git git = new Git(repository)) {
            return !git.status().call().isClean();
        } catch (java.io.IOException | GitAPIException e) {
            throw new ApiException3(e);
        }
    }
}
