package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.submodule.SubmoduleStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The model of one repository shown in a window: its working tree directory and the opened repository behind it.
// Subclasses (LocalRefresher) build the tree of its files and submodules and refresh it.
public abstract class RepositoryModel {
    @NotNull
    private final File directory;
    @NotNull
    private final RepoContext2 repository;
    // the files and submodules of the working tree, as found by the refreshes
    private final NodeTree store = new NodeTree();
    private int refreshCount;

    protected RepositoryModel(@NotNull File directory, @NotNull RepoContext2 repository) {
        this.directory = directory;
        this.repository = repository;
    }

    // the working tree directory
    @NotNull
    public File getDirectory() {
        return directory;
    }

    // the entries of the model: the repository of the working tree
    @NotNull
    public List<ProjectEntry2> getEntries() {
        return Collections.singletonList(this::getDirectory);
    }

    // the file or directory of the working tree at the path
    @NotNull
    public File getFileFor(@NotNull RepoPath path) {
        return path.isRoot() ? directory : new File(directory, path.getRelativePath());
    }

    @NotNull
    public NodeTree getStore() {
        return store;
    }

    // the loaded model of the repository at the root of the tree; null until a refresh has loaded it
    @Nullable
    public RepoModel getRootModel() {
        NodeData data = store.getRoot().getData();
        return data != null ? ((NodeInfo) data).getModel() : null;
    }

    // the changed files of the working tree as a status scan finds them now, as entries of the Files table
    @NotNull
    public List<FileEntry> scanFiles(@NotNull RepoModel model) {
        ScanResult result = new ScanResult();
        new WorkTreeScanner(repository.getRepository(), CancellationToken.NEVER).scan(result);
        Map<String, SubmoduleStatus> submodules;
        try (Git git = Git.wrap(repository.getRepository())) {
            submodules = git.submoduleStatus().call();
        } catch (GitAPIException e) {
            submodules = Collections.emptyMap();
        }
        List<FileEntry> entries = new ArrayList<>();
        for (ChangeEntry change : result.getChangesByPath().values()) {
            SubmoduleStatus submodule = submodules.get(change.getPath().getPath());
            entries.add(new FileEntry(new NodeRef(model, change.getPath()), null, change.getIndexState(),
                    change.getWorkTreeStatus().getState(), submodule == null ? null : switch (submodule.getType()) {
                        case INITIALIZED -> SubmoduleState.UNCHANGED;
                        case UNINITIALIZED -> SubmoduleState.NOT_INITIALIZED;
                        case MISSING -> SubmoduleState.MISSING;
                        case REV_CHECKED_OUT -> SubmoduleState.NEW_COMMITS;
                    }, null, null, null, null, null, false));
        }
        return entries;
    }

    // how many refreshes have run on the tree
    public int getRefreshCount() {
        synchronized (store) {
            return refreshCount;
        }
    }

    // runs a refresh of the scanned parts on the tree, one refresh at a time; the operation gets the refresh's number
    public void runRefresh(@NotNull RefreshOp op, @NotNull Collection scans) {
        synchronized (store) {
            refreshCount++;
            op.refresh(store, new NodeBuilder(), refreshCount);
        }
    }

    // true while the repository has no commit yet
    public boolean isEmpty() {
        try {
            return repository.getRepository().resolve(Constants.HEAD) == null;
        } catch (IOException e) {
            // unreadable: let the operation itself report the problem
            return false;
        }
    }
}
