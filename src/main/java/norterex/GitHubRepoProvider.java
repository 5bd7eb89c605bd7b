package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The comments of GitHub on the commits of a log: read by the GitHub plugin of the log and shown with the commits;
// a commit of a repository with a GitHub remote gets a "Refresh GitHub Comments" action. Comments are added, edited,
// answered and deleted, pull requests rejected and retracted through GitHubCommentWriter.
public class GitHubRepoProvider extends HostingCommentProvider {
    @NotNull
    private final GitHubProvider plugin;
    @NotNull
    private final LogState state;
    @NotNull
    private final HostingServices repository;
    @NotNull
    private final OperationService operations;

    public GitHubRepoProvider(@NotNull GitHubProvider plugin, @NotNull LogState state, @NotNull HostingServices repository, @NotNull LogTab tab,
                              @NotNull RefTreeModel refTree, @NotNull LogUiContext uiContext) {
        this(plugin, state, repository, new OperationService(new TaskQueue("github", tab.getExecutor()), tab.getCommandHandler(), repository));
    }

    private GitHubRepoProvider(@NotNull GitHubProvider plugin, @NotNull LogState state, @NotNull HostingServices repository, @NotNull OperationService operations) {
        super("GitHub", plugin, () -> state.isLoaded() ? () -> state.getRootSelection().getConnectionSettings() : null, repository, operations);
        this.plugin = plugin;
        this.state = state;
        this.repository = repository;
        this.operations = operations;
    }

    @Override
    public boolean containsKey(@NotNull GitObjectId commit) {
        return isAvailable() && !getItemsFor(commit).isEmpty();
    }

    // adds a comment to the commit of a repository with a GitHub account: the comment dialog, whose OK adds it on GitHub
    @Override
    public boolean accepts(@NotNull GitObjectId commit, @NotNull ConnectionSettings connection) {
        BranchProvider2 remote = getHostingProvider();
        if (remote == null) {
            return false;
        }
        CertificateStore store = operations.getCertificateStore();
        CommentDialog dialog = CommentDialog.create(BranchProvider2.getRepositories(remote), "GitHub", repository.getShell(), store);
        dialog.setOkAction(new GitHubCommentCallback(this, dialog, connection, commit, store));
        return true;
    }

    // reads the GitHub comments of the repository again
    void addCommentFor(@NotNull GitObjectId commit, @NotNull ConnectionSettings connection) {
        getCommentFilter().operationFinished(connection);
    }

    @Override
    @NotNull
    public List collect(@NotNull CommitItem commitItem) {
        GitObjectId commit = commitItem.getId();
        if (!isAvailable() || commit == null || getHostingProvider() == null || !state.isLoaded()) {
            return Collections.emptyList();
        }
        ConnectionSettings connection = state.getRootSelection().getConnectionSettings();
        return Collections.singletonList(new CommentRefreshAction(this, "Refresh GitHub Comments", commit, connection));
    }

    // GitHub commits are not linked from the log
    @Override
    @Nullable
    public String labelFor(@NotNull GitObjectId commit) {
        return null;
    }

    @Override
    public void addFirstListener(@NotNull ChangeListener listener) {
        plugin.addListener(new OwnerChangeForwarder(this, listener));
    }

    @Override
    public void visit(@NotNull ChangeListener listener) {
        plugin.addListener(new EventForwarder(this, listener));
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

    @Override
    protected boolean isEditable(@NotNull HostingComment comment) {
        return comment instanceof ActivityItem;
    }

    @Override
    protected boolean canReply(@NotNull HostingComment comment) {
        return comment instanceof ActivityItem;
    }

    @Override
    protected boolean isSupported(@NotNull AbstractEntry entry) {
        return entry instanceof PullRequestQuery;
    }

    // comments are added, edited, answered and deleted, pull requests rejected and retracted through the API
    @Override
    @NotNull
    protected PullRequestOperationFactory createCommentWriter() {
        return new GitHubCommentWriter(plugin, repository);
    }

    // a pull request can be created into a branch of a remote when GitHub is configured for the repository
    @Override
    @NotNull
    protected CommentHandler createCommentHandler(@NotNull CommentFilter filter, @NotNull HostingServices context, @NotNull OperationService service) {
        return new PullRequestCreator(context, service);
    }

    @Override
    protected void addBrowseActions(@NotNull AbstractEntry entry, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup lookup) {
        sink.add(entry.isIncoming() ? new RejectPullRequestAction(entry, connection, operations, getCommentFilter(), repository, createCommentWriter())
                                    : new RetractPullRequestAction(entry, connection, operations, getCommentFilter(), repository, createCommentWriter()));
    }

    @Override
    protected void addEditActions(@NotNull AbstractEntry entry, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup lookup) {
        sink.addKey(ViewActions.reviewSync);
    }
}
