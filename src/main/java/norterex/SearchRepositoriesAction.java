package norterex;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.jetbrains.annotations.NotNull;

// Repository > Search for Repositories: adds the Git repositories found under a chosen directory and opens them.
public final class SearchRepositoriesAction extends SelectionAction {
    private static final int MAX_DEPTH = Settings.getInt("repository.search.depth", 1, 20, 5);

    private final RepositoryOperations repositories;
    private final CertificateStore parent;

    public SearchRepositoriesAction(@NotNull RepositoryTracker tracker, @NotNull RepositoryOperations repositories, @NotNull CertificateStore parent) {
        super(tracker);
        this.repositories = repositories;
        this.parent = parent;
        this.setActionId(Actions.repositorySearch);
        this.initialize();
    }

    @Override
    protected boolean isApplicable(@NotNull Object target) {
        return true;
    }

    @Override
    protected void performAction(@NotNull Object target) {
        DirectoryDialog dialog = new DirectoryDialog(parent.getShell());
        dialog.setText("Search for Repositories");
        String directory = dialog.open();
        if (directory == null) {
            return;
        }
        Set<Repository2> found = new LinkedHashSet<>();
        search(new File(directory), MAX_DEPTH, found);
        if (!found.isEmpty()) {
            repositories.openRepositories(found, false);
        }
    }

    // adds the repositories (working trees and bare ones) at or below the directory; repositories are not searched for nested ones
    void search(@NotNull File directory, int depth, @NotNull Set<Repository2> found) {
        File admin = RepoContext2.getAdminDirectory(directory);
        if (EnvVarParser.isWorkTreeDir(directory) && (admin == null || admin.isDirectory())) {
            found.add(repositories.getManager().getOrAddRepository(directory, true, null));
            return;
        }
        // no linked or hidden folders, as the search at first start (AppOwner): a link back up found the same repositories
        // again; hidden ones added the clones of tools' caches and of the trash
        File[] children = depth > 0 ? directory.listFiles(new AppOwner()::accept) : null;
        if (children != null) {
            for (File child : children) {
                search(child, depth - 1, found);
            }
        }
    }
}
