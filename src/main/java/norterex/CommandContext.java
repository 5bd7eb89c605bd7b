package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// What the merge and tracking commands of a log window work with: the task scheduler of the repository,
// the source of its commands and the window dialogs are opened on.
public final class CommandContext {
    private final TaskScheduler repo;
    private final CommandSource sink;
    private final CertificateStore target;
    private final RepoService git;
    private final LogModel model;
    private Repository repository;

    // git opens the repository of the log's root (model) when a command first needs it
    public CommandContext(@NotNull TaskScheduler repo, @NotNull CommandSource sink, @NotNull CertificateStore target,
                          @NotNull RepoService git, @NotNull LogModel model) {
        this.repo = repo;
        this.sink = sink;
        this.target = target;
        this.git = git;
        this.model = model;
    }

    // the JGit repository of the log
    @NotNull
    public synchronized Repository getRepository() {
        java.io.File root = model.getRoot(true).getFile();
        if (repository == null || !root.equals(repository.getWorkTree())) {
            try {
                repository = git.open(root);
            } catch (java.io.IOException e) {
                throw new IllegalStateException("The repository " + root + " cannot be opened: " + e.getMessage(), e);
            }
        }
        return repository;
    }

    @NotNull
    public TaskScheduler getRepo() {
        return repo;
    }

    @NotNull
    public CommandSource getSink() {
        return sink;
    }

    @NotNull
    public CertificateStore getTarget() {
        return target;
    }
}
