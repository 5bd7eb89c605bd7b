package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The comments of GitHub on the commits of a log: read by the GitHub plugin of the log and shown with the commits;
// a commit of a repository with a GitHub remote gets a "Refresh GitHub Comments" action. GitHub's comments and pull
// requests are not changed from the log.
public class GitHubRepoProvider extends HostingCommentProvider {
    @NotNull
    private final GitHubProvider plugin;
    @NotNull
    private final LogState state;
    @NotNull
    private final RepositoryContext2 repository;
    @NotNull
    private final LogTab tab;
    @NotNull
    private final OperationService operations;

    public GitHubRepoProvider(@NotNull GitHubProvider plugin, @NotNull LogState state, @NotNull RepositoryContext2 repository, @NotNull LogTab tab,
                              @NotNull RefTreeModel refTree, @NotNull LogUiContext uiContext) {
        this(plugin, state, repository, tab, new OperationService(new TaskQueue("github", tab.getExecutor()), tab.getCommandHandler(), repository));
    }

    private GitHubRepoProvider(@NotNull GitHubProvider plugin, @NotNull LogState state, @NotNull RepositoryContext2 repository, @NotNull LogTab tab,
                               @NotNull OperationService operations) {
        super("GitHub", plugin, () -> state.isLoaded() ? () -> state.getRootSelection().getConnectionSettings() : null, repository, operations);
        this.plugin = plugin;
        this.state = state;
        this.repository = repository;
        this.tab = tab;
        this.operations = operations;
    }

    @Override
    public boolean containsKey(@NotNull ObjectId2 commit) {
        return isAvailable() && !getItemsFor(commit).isEmpty();
    }

    // comments are not added to GitHub from the log
    @Override
    public boolean accepts(@NotNull ObjectId2 commit, @NotNull ConnectionSettings connection) {
        return false;
    }

    // reads the GitHub comments of the repository again
    void addCommentFor(@NotNull ObjectId2 commit, @NotNull ConnectionSettings connection) {
        getCommentFilter().operationFinished(connection);
    }

    @Override
    @NotNull
    public List collect(@NotNull CommitItem commitItem) {
        ObjectId2 commit = commitItem.getId();
        if (!isAvailable() || commit == null || getHostingProvider() == null || !state.isLoaded()) {
            return Collections.emptyList();
        }
        ConnectionSettings connection = state.getRootSelection().getConnectionSettings();
        return Collections.singletonList(new MenuBuilder("Refresh GitHub Comments") {
            @Override
            protected void execute() {
                addCommentFor(commit, connection);
            }
        });
    }

    // GitHub commits are not linked from the log
    @Override
    @Nullable
    public String labelFor(@NotNull ObjectId2 commit) {
        return null;
    }

    @Override
    public void addFirstListener(@NotNull ChangeListener listener) {
        plugin.addListener(source -> listener.notifyChanged(this));
    }

    @Override
    public void visit(@NotNull ChangeListener listener) {
        plugin.addListener(source -> listener.notifyChanged(this));
    }

    @Override
    public boolean isActive() {
        return isAvailable();
    }

    @Override
    @Nullable
    public List findCandidates(@NotNull CommitItem commitItem) {
        return isAvailable() ? new ArrayList() : null;
    }

    @Override
    public boolean isIgnored(@NotNull String url) {
        return false;
    }

    // GitHub's comments are shown, not edited or answered in the log
    @Override
    protected boolean isEditable(@NotNull HostingComment comment) {
        return false;
    }

    @Override
    protected boolean canReply(@NotNull HostingComment comment) {
        return false;
    }

    @Override
    protected boolean isSupported(@NotNull AbstractEntry entry) {
        return false;
    }

    // GitHub's comments are only shown in the log: not added, edited, answered or deleted there (accepts, isEditable
    // and canReply are false), so none of these operations is ever asked for
    @Override
    @NotNull
    protected PullRequestOperationFactory createCommentWriter() {
        return new PullRequestOperationFactory() {
            @Override
            public PullRequestMerger createPullRequestOperation(@NotNull ObjectId2 commit, int number, @NotNull RepoPath path, @NotNull String text,
                                                                @NotNull ConnectionSettings settings, @NotNull RepositoryHandle handle,
                                                                @NotNull RepositoryContext2 context, @NotNull PullRequestOptions options,
                                                                @NotNull CertificateStore window) {
                throw new UnsupportedOperationException("GitHub comments are not added from the log");
            }

            @Override
            public PullRequestMerger createRepositoryOperation(@NotNull HostingComment comment, @NotNull String text, @NotNull ConnectionSettings settings,
                                                               @NotNull RepositoryHandle handle, @NotNull PullRequestOptions options,
                                                               @NotNull CertificateStore window) {
                throw new UnsupportedOperationException("GitHub comments are not edited from the log");
            }

            @Override
            public PullRequestMerger createRemoteOperation(@NotNull HostingComment comment, @NotNull String text, @NotNull ConnectionSettings settings,
                                                           @NotNull RepositoryHandle handle, @NotNull PullRequestOptions options,
                                                           @NotNull CertificateStore window) {
                throw new UnsupportedOperationException("GitHub comments are not answered from the log");
            }

            @Override
            public PullRequestMerger createBranchOperation(@NotNull HostingComment comment, @NotNull ConnectionSettings settings,
                                                           @NotNull RepositoryHandle handle, @NotNull PullRequestOptions options,
                                                           @NotNull CertificateStore window) {
                throw new UnsupportedOperationException("GitHub comments are not deleted from the log");
            }

            @Override
            public PullRequestMerger createForkOperation(@NotNull AbstractEntry entry, @Nullable String label, @NotNull ConnectionSettings settings,
                                                         @NotNull PullRequestOptions options, @NotNull RepositoryContext2 context,
                                                         @NotNull CertificateStore window) {
                throw new UnsupportedOperationException("GitHub pull requests are not changed from the log");
            }

            @Override
            public PullRequestMerger createIncomingOperation(@NotNull AbstractEntry entry, @Nullable String label, @NotNull ConnectionSettings settings,
                                                             @NotNull PullRequestOptions options, @NotNull RepositoryContext2 context,
                                                             @NotNull CertificateStore window) {
                throw new UnsupportedOperationException("GitHub pull requests are not changed from the log");
            }
        };
    }

    // a pull request can be created into a branch of a remote when GitHub is configured for the repository
    @Override
    @NotNull
    protected CommentHandler createCommentHandler(@NotNull CommentFilter filter, @NotNull RepositoryContext2 context, @NotNull OperationService service) {
        return (settings, local, merge) -> merge.getName().startsWith(Constants.R_REMOTES) && hasConfiguration();
    }

    @Override
    protected void addBrowseActions(@NotNull AbstractEntry entry, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup lookup) {
        sink.addKey(ViewActions.reviewPullRequestCreate);
    }

    @Override
    protected void addEditActions(@NotNull AbstractEntry entry, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup lookup) {
        sink.addKey(ViewActions.reviewSync);
    }
}
