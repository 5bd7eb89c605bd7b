/*
 * Connects a log tab to a BitbucketPlugin. It answers commit-level questions through the plugin:
 * whether a pull request covers a commit, the web link of a comment, and the label URL of a
 * commit. It also builds the context-menu actions. Adding a comment runs collect, then
 * AddCommentAction, then accepts, which opens a CommentDialog whose OK step is AddCommentTask
 * scheduled on taskQueue. Review, reject, retract and merge actions all share this object's queue,
 * services, review settings and markdown context. Listeners registered here are attached to the
 * plugin through wrappers, so they receive this hosting as the source of each change.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BitbucketHosting extends HostingCommentProvider {
    /**
     * Source of pull request and comment data; most checks here go through its findForCommit.
     */
    final BitbucketPlugin plugin;

    private final GraphState context2;

    final HostingServices repository;

    /**
     * Shared by every action built here; it also supplies the certificate store used by the
     * comment dialog and its task.
     */
    final JobQueue taskQueue;

    private final ReviewSettings reviewSettings;

    private final MarkdownContext markdownContext;

    // the Bitbucket Cloud comments of a log tab: operations run in the tab's queue, review links resolve on the server
    public BitbucketHosting(@NotNull BitbucketPlugin plugin, @NotNull GraphState context2, @NotNull HostingServices repository, @NotNull LogTab tab, @NotNull RefTreeModel refTree, @NotNull LogUiContext uiContext) {
        // Default wiring: a job queue named "bitbucket" on the tab's executor and command handler,
        // new review settings, and markdown links resolved against BitbucketProvider.SERVER.
        this(plugin, context2, repository, new JobQueue(new TaskQueue("bitbucket", tab.getExecutor()), tab.getCommandHandler(), repository), new ReviewSettings(), new MarkdownContext(BitbucketProvider.SERVER));
    }

    public BitbucketHosting(@NotNull BitbucketPlugin plugin, @NotNull GraphState context2, @NotNull HostingServices repository, @NotNull JobQueue taskQueue, @NotNull ReviewSettings reviewSettings, @NotNull MarkdownContext markdownContext) {
        // The base class receives the same plugin, state, services and queue that this class keeps
        // in its own fields.
        super("Bitbucket", plugin, context2, repository, taskQueue);
        this.plugin = plugin;
        this.context2 = context2;
        this.repository = repository;
        this.taskQueue = taskQueue;
        this.reviewSettings = reviewSettings;
        this.markdownContext = markdownContext;
    }

    @Override
    public final boolean containsKey(@NotNull GitObjectId commit) {
        // True only when the hosting is available and the plugin maps the commit to a known pull
        // request.
        if(!this.isAvailable()) {
            return false;
        } else {
            return this.plugin.findForCommit(commit) != null;
        }
    }

    @Nullable
    public String getWebUrl(@NotNull CommentNode target) {
        // A link exists only for a commit comment whose repository is a RepoRef; every other case
        // yields null.
        if(!this.isAvailable()) {
            return null;
        } else if(!(target instanceof CommitCommentNode)) {
            return null;
        } else {
            CommitCommentNode item = (CommitCommentNode)target;
            RepositoryHandle handle = item.getRepository();
            if(!(handle instanceof RepoRef)) {
                return null;
            } else {
                // The comment id, turned into a string, is resolved against the repository path to
                // form the link.
                return RepoPath.resolve(((RepoRef)handle).getPath(), String.valueOf(item.getComment().getId())).asString();
            }
        }
    }

    @Override
    public boolean accepts(@NotNull GitObjectId commit, @NotNull ConnectionSettings connection) {
        // Returns false and opens nothing when there is no hosting provider or the commit has no
        // pull request.
        BranchProvider2 remote = this.getHostingProvider();
        if(remote == null) {
            return false;
        } else if(this.plugin.findForCommit(commit) == null) {
            return false;
        } else {
            CertificateStore certificateStore = this.taskQueue.getCertificateStore();
            // The dialog lists the provider's repositories and gets the queue's certificate store,
            // which the task below also receives.
            CommentDialog dialog = CommentDialog.create(new ArrayList(BranchProvider2.getRepositories(remote)), "Bitbucket", this.repository.getShell(), certificateStore);
            dialog.setOkAction(new AddCommentTask(this, dialog, connection, commit, certificateStore));
            // True means the dialog was set up; AddCommentAction ignores this result.
            return true;
        }
    }

    @Override
    @NotNull
    public List collect(@NotNull CommitItem commitItem) {
        // The connection is captured now and travels with the action into the dialog and task.
        ConnectionSettings connection = this.context2.getSettings().getConnection();
        BranchProvider2 remote = this.getHostingProvider();
        GitObjectId commit = commitItem.getId();
        // A single "Add Bitbucket Comment" entry is offered only if a provider exists, the item
        // has an id and the plugin knows a pull request for it; otherwise the menu gets nothing
        // from here.
        if(remote != null && commit != null && this.plugin.findForCommit(commit) != null) {
            return Collections.singletonList(new AddCommentAction(this, MenuLabels.label("Add Bitbucket Comment"), commit, connection));
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    @Nullable
    public synchronized String labelFor(@NotNull GitObjectId commit) {
        // Synchronized, and null when the hosting is unavailable or the remote has no entries.
        if(!this.isAvailable()) {
            return null;
        } else {
            BitbucketLookup remote = (BitbucketLookup)this.plugin.getRemote();
            List refs = remote.getEntries();
            if(refs.size() <= 0) {
                return null;
            } else {
                // Only the first entry is used, so with several entries the label always points
                // into the first repository.
                ConfigEntry ref = (ConfigEntry)refs.get(0);
                RepoRef repoRef = (RepoRef)ref.getRepository();
                // For a commit named abc123 this resolves "commits/abc123" against the repository
                // path, then builds the full URL on BitbucketProvider.SERVER.
                RepoPath commitPath = RepoPath.resolve(repoRef.getPath(), "commits/" + String.valueOf(commit.getName()));
                return CloneUrl.resolve(BitbucketProvider.SERVER, commitPath).toString();
            }
        }
    }

    @Override
    public void addFirstListener(@NotNull ChangeListener listener) {
        // The wrapper replaces the plugin with this hosting as the source passed to the listener.
        this.plugin.addListener(new ForwardingListener(this, listener));
    }

    @Override
    public boolean isActive() {
        return this.isAvailable();
    }

    @Override
    @NotNull
    protected CommentHandler createCommentHandler(@NotNull CommentFilter remote, @NotNull HostingServices repository, @NotNull OperationService taskQueue) {
        return new BitbucketCommentHandler(remote, repository, taskQueue);
    }

    protected void addDetailNodes(@NotNull PullRequest pullRequest, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup actions) {
        // Browse menu: merge only for fetchable pull requests, then a separator, then retract only
        // for pull requests that are not incoming.
        if(PullRequestMerge.isFetchable(pullRequest)) {
            sink.add(new MergePullRequestAction(pullRequest, connection, this.taskQueue, this.getCommentFilter()));
        }

        sink.addSeparator();
        if(!pullRequest.isIncoming()) {
            sink.add(new RetractPullRequestAction(pullRequest, connection, this.taskQueue, this.getCommentFilter(), this.repository, this.createCommentWriter()));
        }

    }

    protected void addReviewNodes(@NotNull PullRequest pullRequest, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup actions) {
        // Review and reject, split by a separator, are offered only for incoming pull requests;
        // other pull requests get no edit actions here.
        if(pullRequest.isIncoming()) {
            ReviewPullRequestAction review = new ReviewPullRequestAction(pullRequest, connection, this.taskQueue, this.getCommentFilter(), this.repository, this.markdownContext, this.reviewSettings);
            sink.add(review);
            sink.addSeparator();
            sink.add(new RejectPullRequestAction(pullRequest, connection, this.taskQueue, this.getCommentFilter(), this.repository, this.createCommentWriter()));
        }

    }

    @Override
    @Nullable
    public List findCandidates(@NotNull CommitItem commitItem) {
        // Null means the hosting is unavailable. An empty list means the source is not a review
        // item of this plugin, or no pull request targets its branch.
        if(!this.isAvailable()) {
            return null;
        } else {
            ArrayList candidates = new ArrayList();
            CommitSource source = commitItem.getSource();
            // Identity check, so only review items created by this plugin instance count.
            if(source instanceof ReviewItem && ((ReviewItem)source).getFilter() == this.plugin) {
                BranchRef2 branch = ((ReviewItem)source).getTarget();
                PullRequest pullRequest = BitbucketPlugin.findItem(this.plugin, branch);
                if(pullRequest == null) {
                    return candidates;
                } else {
                    ConnectionSettings connection = this.context2.getSettings().getConnection();
                    // Unlike the menus, all three actions are returned whatever the pull request's
                    // direction.
                    ReviewPullRequestAction review = new ReviewPullRequestAction(pullRequest, connection, this.taskQueue, this.getCommentFilter(), this.repository, this.markdownContext, this.reviewSettings);
                    candidates.add(review);
                    candidates.add(new RejectPullRequestAction(pullRequest, connection, this.taskQueue, this.getCommentFilter(), this.repository, this.createCommentWriter()));
                    candidates.add(new RetractPullRequestAction(pullRequest, connection, this.taskQueue, this.getCommentFilter(), this.repository, this.createCommentWriter()));
                    return candidates;
                }
            } else {
                return candidates;
            }
        }
    }

    @Override
    public void visit(@NotNull ChangeListener listener) {
        // Same wrapping as addFirstListener, through RefreshListener4, which also reports this
        // hosting as the source.
        this.plugin.addListener(new RefreshListener4(this, listener));
    }

    @Override
    public boolean isIgnored(@NotNull String url) {
        return false;
    }

    @Override
    protected boolean isEditable(@NotNull HostingComment target) {
        // Editing is limited to Comment instances; canReply applies the same rule to replies.
        return target instanceof Comment;
    }

    @Override
    protected boolean isSupported(@NotNull AbstractEntry entry) {
        return entry instanceof PullRequest;
    }

    @Override
    protected boolean canReply(@NotNull HostingComment target) {
        return target instanceof Comment;
    }

    @Override
    @NotNull
    protected PullRequestOperationFactory createCommentWriter() {
        // A new factory on each call, so each reject and retract action gets its own.
        return new ChangeTaskFactory(this.repository, this.plugin);
    }

    @Override
    protected void addEditActions(@NotNull AbstractEntry entry, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup actions) {
        // Casts without a check, so the entry must be a PullRequest, the only kind isSupported
        // accepts.
        this.addReviewNodes((PullRequest)entry, connection, sink, actions);
    }

    @Override
    protected void addBrowseActions(@NotNull AbstractEntry entry, @NotNull ConnectionSettings connection, @NotNull MenuSink sink, @NotNull ActionLookup actions) {
        this.addDetailNodes((PullRequest)entry, connection, sink, actions);
    }
}
