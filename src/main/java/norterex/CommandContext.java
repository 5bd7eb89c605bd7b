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
        if (repository == null || !root.equals(repository.isBare() ? repository.getDirectory() : repository.getWorkTree())) {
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

    // runs "hg <command> <args>" in the root of the log's repository; returns the exit code
    public int runCommand(@NotNull String command, @NotNull java.util.List args, @NotNull StreamProvider streams,
                          @NotNull CommandLogger logger, @org.jetbrains.annotations.Nullable CancellationToken cancel) throws ApiException3 {
        java.util.List<String> line = new java.util.ArrayList<>();
        line.add("hg");
        line.add(command);
        for (Object arg : args) {
            line.add(String.valueOf(arg));
        }
        java.io.File cwd = model.getRoot(true).getFile();
        logger.log(cwd, line);
        try (java.io.OutputStream out = streams.getStdout(); java.io.OutputStream err = streams.getStderr()) {
            return ProcessRunner.run(line, env -> env.put("HGPLAIN", "1"), cwd, out, streams.getStdin(), err, false, null, cancel, null);
        } catch (ProcessException | java.io.IOException e) {
            throw new ApiException3(e);
        }
    }
}
