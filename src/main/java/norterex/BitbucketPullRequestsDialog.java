/*
 * Reads the remotes of a work tree with JGit, keeping only the one the branch tracks, and turns
 * the first that matches a configured account with credentials into a BitbucketPullRequestApi. It
 * then builds a modal SWT window on that API. The window keeps the fetched pull requests in a Java
 * list parallel to the rows of the SWT list, so one selection index picks the same pull request in
 * both. Every request goes through run, which shows a busy cursor and turns any failure into an
 * error dialog.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The pull requests of a repository whose remote points to a configured Bitbucket Cloud account: lists the open
// ones, creates one from the current branch and comments on the selected one, through BitbucketPullRequestApi.
public final class BitbucketPullRequestsDialog {
    private final BitbucketPullRequestApi api;
    private final String branch;
    private final CertificateStore window;
    /**
     * Index i here is row i of list; refresh clears and refills both in one loop so they stay
     * aligned.
     */
    private final java.util.List<PullRequest> pullRequests = new ArrayList<>();
    /**
     * Set only by show; refresh, showComments and run all use them, so they work only after show
     * has built the window.
     */
    private List list;
    private Text comments;

    /**
     * Private: instances come only from open, after an API was found.
     */
    private BitbucketPullRequestsDialog(@NotNull BitbucketPullRequestApi api, @NotNull String branch, @NotNull CertificateStore window) {
        this.api = api;
        this.branch = branch;
        this.window = window;
    }

    // opens the dialog of the branch (the checked-out one if null; of the remote if named) if a remote of the work tree belongs to a configured Bitbucket account; false if none does
    public static boolean open(@NotNull File workTree, @Nullable String selected, @Nullable String remoteName, @NotNull HostingServices context, @NotNull CertificateStore window) throws IOException {
        java.util.List<RemoteConfig> remotes = new ArrayList<>();
        String branch;
        // The Git handle is closed before any network request; a URISyntaxException from reading
        // the remote configurations is rethrown as IOException.
        try (Git git = RepoContext2.openGit(workTree)) {
            Repository repository = git.getRepository();
            branch = selected != null ? selected : repository.getBranch();
            // With a named remote only that remote is a candidate; otherwise it is the branch's
            // configured remote, and if the branch tracks none (null) every remote is a candidate.
            String tracked = remoteName != null ? remoteName : new org.eclipse.jgit.lib.BranchConfig(repository.getConfig(), branch).getRemote();
            String merge = remoteName != null ? null : new org.eclipse.jgit.lib.BranchConfig(repository.getConfig(), branch).getMerge();  // the remote branch it tracks is the pull request's source
            // For example, a merge of "refs/heads/feature" gives "feature", the source branch
            // later offered on the create button; without a tracked branch the local name is kept.
            branch = merge != null ? Repository.shortenRefName(merge) : branch;
            for (org.eclipse.jgit.transport.RemoteConfig remote : org.eclipse.jgit.transport.RemoteConfig.getAllRemoteConfigs(repository.getConfig())) {
                if (tracked == null || tracked.equals(remote.getName())) {  // a branch tracking another host's remote is not Bitbucket's
                    remotes.add(new RemoteConfig(remote));
                }
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        BitbucketPullRequestApi api = openApi(remotes, context, window);
        if (api == null) {
            return false;
        }
        new BitbucketPullRequestsDialog(api, branch, window).show();
        return true;
    }

    // the pull request API of the first remote's repository that belongs to a configured account, or null
    @Nullable
    static BitbucketPullRequestApi openApi(@NotNull java.util.List<RemoteConfig> remotes, @NotNull HostingServices context, @NotNull CertificateStore window) {
        // find is called with authorizedOnly true, so accounts without credentials never match.
        java.util.Set configs = BitbucketActionBase.getBitbucketConfigs(context);
        BitbucketLookup lookup = BitbucketLookup.find(remotes, configs, true);
        if (lookup == null) {
            return null;
        }
        // find returns null rather than an empty lookup, so entry 0 exists here: it is the first
        // matching remote in the order of remotes.
        ConfigEntry entry = lookup.getEntries().get(0);
        // The account is chosen again from the remote's URL: the one named by the URL's user, else
        // the repository owner's, else the host's first.
        RefResult config = BitbucketLookup.findForUrl(entry.getRemoteConfig().getUrl(), configs, true);
        BitbucketSettings settings = (BitbucketSettings) config.getSecond();
        BitbucketRestClient client = new BitbucketRestClient((BitbucketHost) config.getFirst(), settings, context.getClientContext(),
            context.getEnvironment(), new OAuthCredentials(context.getAuthContext(), window), window);
        return new BitbucketPullRequestApi((RepoRef) entry.getRepository(), client, settings);
    }

    private void show() {
        // The grid has three columns: the list and the comment view span all three, and each input
        // row is a label, a text field and, where present, a button.
        Shell shell = new Shell(window.getShell(), SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
        shell.setText("Bitbucket Pull Requests of " + api.getRepository().getPath().getPath());
        shell.setLayout(new GridLayout(3, false));
        list = new List(shell, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        // Selecting a row loads that pull request's comments into the read-only view below it.
        list.addListener(SWT.Selection, e -> run(this::showComments));
        comments = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.WRAP);
        comments.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        new Label(shell, SWT.NONE).setText("Comment:");
        Text comment = new Text(shell, SWT.BORDER);
        comment.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button add = new Button(shell, SWT.PUSH);
        add.setText("Add Comment");
        add.addListener(SWT.Selection, e -> run(() -> {
            // A click with no selection or a blank comment does nothing; null file and line post a
            // comment on the pull request as a whole.
            if (list.getSelectionIndex() >= 0 && !comment.getText().isBlank()) {
                api.createInlineComment(comment.getText(), null, null, pullRequests.get(list.getSelectionIndex()));
                // The field is cleared and the comments reloaded so the new one shows.
                comment.setText("");
                showComments();
            }
        }));
        new Label(shell, SWT.NONE).setText("Title:");
        Text title = new Text(shell, SWT.BORDER);
        title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        new Label(shell, SWT.NONE).setText("Into branch:");
        Text target = new Text(shell, SWT.BORDER);
        // The target branch starts as "master" and may be edited.
        target.setText("master");
        target.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        Button create = new Button(shell, SWT.PUSH);
        create.setText("Create Pull Request from " + branch);
        create.addListener(SWT.Selection, e -> run(() -> {
            // Both names get "refs/heads/": a target of " develop " becomes "refs/heads/develop",
            // and a source of "feature" becomes "refs/heads/feature".
            api.createPullRequest(api.getRepository(), Branch.of("refs/heads/" + target.getText().trim()), Branch.of("refs/heads/" + branch),
                title.getText().trim(), null, Collections.emptyList());
            title.setText("");
            // Reloading clears the selection and the comment view as well.
            refresh();
        }));
        shell.setSize(640, 480);
        shell.open();
        // The first load runs only after the shell is open and the list exists.
        run(this::refresh);
    }

    private void refresh() {
        pullRequests.clear();
        list.removeAll();
        // Each item is added at the same position in both lists; number 12, title "Fix", author
        // "ann" gives the row "#12 Fix (ann)".
        for (Object item : api.listPullRequests(10, null).getItems()) {
            PullRequest pullRequest = (PullRequest) item;
            pullRequests.add(pullRequest);
            list.add("#" + pullRequest.getNumber() + " " + pullRequest.getTitle() + " (" + pullRequest.getAuthorName() + ")");
        }
        comments.setText("");
    }

    private void showComments() throws Exception {
        // An index of -1 means no row is selected.
        if (list.getSelectionIndex() < 0) {
            return;
        }
        PullRequest pullRequest = pullRequests.get(list.getSelectionIndex());
        StringBuilder text = new StringBuilder();
        // The first element of the returned pair holds the comments, each written as one "author:
        // text" line.
        for (Object item : (java.util.List) api.getComments(pullRequest, pullRequest.getSourceKeys().get(0), Integer.MAX_VALUE).getFirst()) {
            Comment comment = (Comment) item;
            text.append(comment.getAuthor()).append(": ").append(comment.getText()).append('\n');
        }
        comments.setText(text.toString());
    }

    /**
     * Lets the work throw checked exceptions, such as those of showComments, which run turns into
     * dialogs.
     */
    private interface Work {
        void run() throws Exception;
    }

    // runs a request with the busy cursor; its failure is shown as the service reported it
    private void run(@NotNull Work work) {
        // BusyIndicator.showWhile runs the work on the calling UI thread, so the window stays
        // blocked until the request ends.
        BusyIndicator.showWhile(list.getDisplay(), () -> {
            try {
                work.run();
            } catch (PositionException e) {
                // A PositionException is shown with its own title and message; any other failure
                // gets a generic title with its message as detail.
                Dialogs.showError(e.getTitle(), e.getMessage(), null, true, window);
            } catch (Exception e) {
                Dialogs.showError("Bitbucket", "The request failed.", e.getMessage(), true, window);
            }
        });
    }

}
