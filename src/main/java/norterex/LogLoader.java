/*
 * Background task that builds the log tab for one path of a repository. doRun calls createLog,
 * which opens a client session, resolves the starting commit and the path's entry mode, prepares a
 * LogBuilder and a commit graph, and then closes the session. The log is then built outside the
 * session from a LogCommitSupplier and, if it has commits, wrapped in a LogTab that LogTaskResult
 * finishes on the event thread. A missing path or an empty log ends in a user message and a null
 * result.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogLoader extends VerificationTask {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.log");
    /**
     * Read once when the class initializes, so changing the log.onlyHead property afterwards has
     * no effect on this constant.
     */
    private static final boolean logOnlyHead = new LogOnlyHeadProperty().getValue();

    private final ToolItem logRef;
    private final LogSelection logSelection;

    private final LogContext repository;

    @Nullable
    public static EntryMode findPathCommit(@NotNull RepoContext2 repo, @NotNull RepoPath path, @Nullable GitObjectId commit, GitExecutable git) {
        if (repo == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Falls back from the given commit to HEAD and then to the default commit; with none
            // of them the path cannot be resolved and null is returned.
            if (commit == null) {
                commit = repo.getHeadCommit();
                if (commit == null) {
                    commit = repo.getDefaultCommit();
                    if (commit == null) {
                        return null;
                    }
                }
            }

            return new TreeResolver(repo, git).resolve(path, ObjectIds.of(commit));
        }
    }

    @Nullable
    public static LogTab createLog(LogContext repositories, ToolItem ref, @NotNull LogSelection selection, CertificateStore store) throws ApiException3 {
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            PullRequestProvider pullRequests = new PullRequestProvider(repositories.getStashes());
            GitHubProvider gitHubProvider = new GitHubProvider(repositories.getTags());
            BitbucketPullRequestPlugin bitbucketPullRequestPlugin = new BitbucketPullRequestPlugin(repositories.getTags());
            BitbucketPlugin bitbucketPlugin = new BitbucketPlugin(repositories.getTags());
            // The three providers built from getTags and the one built from getStashes are
            // combined into one filter shared by the graph calculator and the LogBuilder, and each
            // is also handed to the LogTab.
            CompositeLogVisitor filter = new CompositeLogVisitor(gitHubProvider, bitbucketPullRequestPlugin, bitbucketPlugin, pullRequests);
            DataGraph model = repositories.getWindow().findRepository(ref.getEntry()).getDataGraph();
            LogChooserSettings settings = repositories.getRefs();
            RefSelectionCalculator graphCalculator = new RefSelectionCalculator(model, settings, ref.getPath().isRoot(), filter);
            Set<RefKey> refs = new HashSet();
            ClientSession session = repositories.getGraph().open(ref.getEntry(), 0, false, store);
            Throwable localThrowable = null;
            EntryMode dirMode1;
            LogBuilder logBuilder;
            LogDisplayOptions logDisplayOptions;
            GitObjectId commit;
            RepoLocation repoLocation;
            RefSelection refFilter;
            try {
                RepoContext2 local = session.getContext();
                RefLabel path = selection.getSource();
                // With no source label the commit stays null, and findPathCommit falls back to
                // HEAD or the default commit.
                GitObjectId commit1 = path == null ? null : local.resolveLabel(path);
                dirMode1 = findPathCommit(local, ref.getPath(), commit1, session.getExecutable());
                if (dirMode1 == null) {
                    // An initial repository gets the missing-log feedback; any other repository is
                    // told the path does not exist.
                    if (local.isInitial()) {
                        Feedback.reportMissing("Log", store);
                    } else {
                        Dialogs.showMessage(
                                "Log",
                                "Path \'"
                                        + PathFormat.format(ref.getPath())
                                        + "\' not found.",
                                "The specified path does not exist in the repository.",
                                false, store);
                    }
                    // Returning inside try still runs the finally block, so the session is closed
                    // on this path too.
                    return null;
                }
                RefKey branch = selection.getBranch();
                if (branch != null) {
                    refs.add(branch);
                } else {
                    // refs always ends up with exactly one key: the requested branch or the
                    // default branch ref.
                    refs.add(RefLocation.forRef(BranchRef2.DEFAULT));
                }

                boolean isFileOrDirectory = dirMode1 == EntryMode.DIRECTORY || dirMode1 == EntryMode.FILE;
                // Only file and directory paths honour logOnlyHead; any other mode keeps onlyHead
                // false.
                boolean onlyHead = isFileOrDirectory && logOnlyHead;
                logBuilder = new LogBuilder(ref, commit1, dirMode1, onlyHead, filter, settings);
                logDisplayOptions = new LogDisplayOptions(false, false, settings.isGroupCommitsByBranch(), null);
                // prepare is given the open session, so it and the graph computation run inside
                // the try; bindLog comes before buildGraph on the same log.
                logBuilder.prepare(session, logDisplayOptions, CancellationToken.NEVER);
                graphCalculator.bindLog(logBuilder.getLog());
                CommitGraph graph = graphCalculator.buildGraph(logBuilder.getLog());
                commit = branch != null ? graph.findRef(branch) : null;
                // The commit resolved from the source label wins; otherwise the branch's commit in
                // the graph is used; with neither, refFilter stays null. Since refs holds one key
                // here, the size check passes whenever a branch commit was found.
                if (commit1 != null) {
                    refFilter = new RefSelection(commit1, branch, SelectionMode.SET);
                } else if (commit != null && refs.size() == 1) {
                    refFilter = new RefSelection(commit, branch, SelectionMode.SET);
                } else {
                    refFilter = null;
                }

                repoLocation = RepoLocation.of(local);
            } catch (Throwable t) {
                localThrowable = t;
                throw t;
            } finally {
                if (session != null) {
                    if (localThrowable != null) {
                        try {
                            session.close();
                        } catch (Throwable closeError) {
                            localThrowable.addSuppressed(closeError);
                        }
                    } else {
                        session.close();
                    }
                }

            }

            ClientEnvironmentFactory clientEnvironment = new ClientEnvironmentFactory(repositories.getAlertPresenter(), false, store);
            long t1 = System.currentTimeMillis();
            // Runs after the session is closed, using a new client environment; commit, the
            // branch's graph commit, becomes the supplier's extra commit so it is included even if
            // the calculator's first set lacks it.
            logBuilder.build(clientEnvironment, new LogCommitSupplier(graphCalculator, commit), Collections.emptyList(), logDisplayOptions, StoreOptions.defaults(), TextSink.DUMMY, CancellationToken.NEVER);
            long t2 = System.currentTimeMillis();
            // Example: t1 of 1000 and t2 of 1250 log a build time of 250ms.
            LOG.debug("Initial building of Log for " + ref + " took " + (t2 - t1) + "ms (logOnlyHead=" + logBuilder.isOnlyHead() + ")");
            // An empty commit list after building is reported as the initial-commit case and
            // yields no tab.
            if (logBuilder.getLog().getCommits().getList().isEmpty()) {
                Dialogs.showError("Log", "No log information available.", "It seems you are on the initial commit.", false, store);
                return null;
            } else {
                return (LogTab) Resolver.resolve(() -> {
                    return new LogTab(ref.getPath(), dirMode1, repoLocation, logBuilder.getLog(),
                            repositories, graphCalculator, refs, refFilter, pullRequests, gitHubProvider,
                            bitbucketPullRequestPlugin, bitbucketPlugin);
                });
            }
        }
    }

    public LogLoader(ToolItem logRef, @NotNull LogSelection selection, LogContext repositories, @NotNull EdtExecutor executor) {
        super(executor);
        if (selection == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (executor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        } else {
            this.logRef = logRef;
            this.logSelection = selection;
            this.repository = repositories;
        }
    }

    @Override
    @Nullable
    public EdtTask doRun(@NotNull ProgressListener progress, @NotNull CancellationToken token, @NotNull CertificateStore store) throws ApiException3 {
        if (progress == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (token == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else if (store == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        } else {
            LOG.debug("Log " + this.logRef);
            LogTab log = createLog(this.repository, this.logRef, this.logSelection, store);
            // A null LogTab comes only after createLog has shown its message, and it results in no
            // event-thread task.
            return log == null ? null : new LogTaskResult(this, log);
        }
    }
}
