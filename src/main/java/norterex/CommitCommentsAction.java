package norterex;

import java.net.URI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// "Open Comments in Browser" for the comments of a pull request's commit in the details view: opens the pull request's
// page of the hosting service, where its comments are, derived from the web address of the target repository.
public final class CommitCommentsAction extends MenuBuilder {
    private final CommitCommentsItem item;
    private final ConnectionSettings settings;
    private final OperationService queue;

    public CommitCommentsAction(@NotNull CommitCommentsItem item, @NotNull ConnectionSettings settings, @NotNull OperationService queue) {
        this.item = item;
        this.settings = settings;
        this.queue = queue;
        setTitle(MenuLabels.of("Open Comments in Browser"));
    }

    @Override
    protected void execute() {
        String url = getUrl(item.getInfo().getEntry());
        if (url == null) {
            Dialogs.showAsyncMessage("Comments", "The pull request's page is not known.",
                                     "The repository of '" + settings.getDisplayName() + "' has no web address for the pull request.",
                                     false, queue.getCertificateStore());
            return;
        }
        UrlOpener.open(url);
    }

    // the web page of the pull request: GitHub-like hosts list it under pull/<n>, Bitbucket under pull-requests/<n>
    @Nullable
    static String getUrl(@NotNull AbstractEntry entry) {
        PullRequestData pullRequest = entry.getItem();
        CloneUrl cloneUrl = pullRequest.getBaseRef().getCloneUrl();
        if (cloneUrl == null) {
            return null;
        }
        URI uri = cloneUrl.toUri();
        String scheme = uri.getScheme();
        if (!"https".equals(scheme) && !"http".equals(scheme)) {
            return null;
        }
        String path = cloneUrl.getPath().getPath().replaceAll("\\.git$", "");
        String host = cloneUrl.getHost(true);
        String kind = host.contains("bitbucket") ? "/pull-requests/" : "/pull/";
        return scheme + "://" + host + "/" + path + kind + pullRequest.getNumber();
    }
}
