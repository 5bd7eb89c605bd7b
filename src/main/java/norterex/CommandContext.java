package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// What the merge and tracking commands of a log window work with: the task scheduler of the repository,
// the source of its commands and the window dialogs are opened on.
public final class CommandContext {
    private final TaskScheduler repo;
    private final CommandSource sink;
    private final CertificateStore target;
    private final Repository repository;

    public CommandContext(@NotNull TaskScheduler repo, @NotNull CommandSource sink, @NotNull CertificateStore target, @NotNull Repository repository) {
        this.repo = repo;
        this.sink = sink;
        this.target = target;
        this.repository = repository;
    }

    // the JGit repository of the log
    @NotNull
    public Repository getRepository() {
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
