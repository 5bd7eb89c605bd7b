package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.jgit.api.FetchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.FetchResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.TagOpt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An open session on one repository: the JGit repository plus the operations run on it.
public class ClientSession implements AutoCloseable {
    // open() flag: the directory must hold a repository.
    public static final int MUST_EXIST = 1;
    // open() flag: the session serves a background operation.
    public static final int BACKGROUND = 2;

    private final ProjectEntry2 entry;
    private final RepoContext2 context;
    private final int flags;

    public ClientSession(@NotNull ProjectEntry2 entry) {
        this(entry, 0);
    }

    public ClientSession(@NotNull ProjectEntry2 entry, int flags) {
        this.entry = entry;
        this.flags = flags;
        File dir = entry.getDirectory();
        File gitDir = new File(dir, ".git");
        try {
            FileRepositoryBuilder builder = new FileRepositoryBuilder().setWorkTree(dir);
            if (gitDir.isFile()) {
                builder.readEnvironment().findGitDir(dir);
            } else {
                builder.setGitDir(gitDir);
            }
            builder.setMustExist((flags & MUST_EXIST) != 0);
            this.context = new RepoContext2(builder.build());
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("Could not open the repository at " + dir, e);
        }
    }

    public boolean isBackground() {
        return (flags & BACKGROUND) != 0;
    }

    @NotNull
    public ProjectEntry2 getEntry() {
        return entry;
    }

    @NotNull
    public RepoContext2 getContext() {
        return context;
    }

    @NotNull
    public RepoContext2 getRepository() {
        return context;
    }

    // Whether the directory really holds a Git repository.
    public boolean isValid() {
        return context.getRepository().getObjectDatabase().exists();
    }

    @NotNull
    public Info getInfo() {
        return new Info(context.getGitDirectory());
    }

    // All refs of the repository.
    @NotNull
    public List<Ref> getRefState() throws ApiException3 {
        try {
            return context.getRepository().getRefDatabase().getRefs();
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    @NotNull
    public Fetcher getFetcher() {
        return new Fetcher();
    }

    @NotNull
    public TransportClient getTransport() {
        return new TransportClient(context.getRepository());
    }

    @NotNull
    public Commands getCommands() {
        return new Commands();
    }

    @Override
    public void close() {
        context.close();
    }

    // What kind of repository this is.
    public static final class Info {
        private final File gitDir;

        Info(File gitDir) {
            this.gitDir = gitDir;
        }

        public boolean matches(@NotNull String type) throws CherryPickParseException {
            return getType().equals(type);
        }

        @NotNull
        public String getType() throws CherryPickParseException {
            try {
                boolean svn = new File(gitDir, "svn").isDirectory()
                        || !RepoContext2.loadConfig(new File(gitDir, "config")).getSubsections("svn-remote").isEmpty();
                return svn ? SvnRepository.TYPE : "git";
            } catch (IOException | ConfigInvalidException e) {
                throw new CherryPickParseException("Could not read the configuration of " + gitDir, e);
            }
        }
    }

    // Fetches from remotes with JGit.
    public final class Fetcher {
        public void fetch(@NotNull RemoteConfig remote, @Nullable String refSpec, boolean prune, boolean allTags,
                          boolean dryRun, int depth, @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            progress.setText("Fetching " + remote.getName());
            FetchCommand fetch = Git.wrap(context.getRepository()).fetch()
                    .setRemote(remote.getName())
                    .setRemoveDeletedRefs(prune)
                    .setDryRun(dryRun);
            if (allTags) {
                fetch.setTagOpt(TagOpt.FETCH_TAGS);
            }
            if (refSpec != null) {
                fetch.setRefSpecs(new RefSpec(refSpec));
            }
            if (depth > 0) {
                fetch.setDepth(depth);
            }
            try {
                FetchResult result = fetch.call();
                if (!result.getMessages().isEmpty()) {
                    output.onMessage(result.getMessages());
                }
            } catch (GitAPIException e) {
                output.onError(String.valueOf(e.getMessage()));
                throw new ApiException3(e);
            } finally {
                output.onFinished();
            }
        }
    }

    // Operations run with the git command line.
    public final class Commands {
        public void rebase(@NotNull RefLabel upstream, @Nullable Boolean rebaseMerges, @NotNull Consumer<Map> environment,
                           @NotNull FetchMode output, @NotNull ProgressListener progress) throws ApiException3 {
            List<String> command = new ArrayList<>();
            command.add("git");
            command.add("rebase");
            command.add("-i");
            if (rebaseMerges != null) {
                command.add(rebaseMerges ? "--rebase-merges" : "--no-rebase-merges");
            }
            command.add(upstream.getName());
            progress.setText("Rebasing onto " + upstream.getName());
            ProcessBuilder builder = new ProcessBuilder(command)
                    .directory(context.getRepository().getWorkTree())
                    .redirectErrorStream(true);
            Map<String, String> env = new HashMap<>();
            environment.accept(env);
            builder.environment().putAll(env);
            try {
                Process process = builder.start();
                process.getOutputStream().close();
                StringBuilder text = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        output.onMessage(line);
                        text.append(line).append('\n');
                    }
                }
                int exitCode = process.waitFor();
                output.onFinished();
                if (exitCode != 0) {
                    throw new ApiException3("git rebase failed (exit code " + exitCode + ")", text.toString());
                }
            } catch (IOException e) {
                throw new ApiException3(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ApiException3(e);
            }
        }
    }
}
