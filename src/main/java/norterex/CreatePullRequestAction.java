package norterex;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.miratra.norterex.ApplicationContext;
import com.miratra.norterex.MainContext;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Creates a pull request for the current branch: with the GitHub account configured for the hosted repository through
// the API (into its default branch), else opens the hosting's page for a new pull (merge) request in the browser.
public final class CreatePullRequestAction extends GitSelectionAction {
    private static final String TITLE = PullRequestTexts.createPullRequestTitle();
    private final MainContext main;

    public CreatePullRequestAction(@NotNull ReviewManager reviews, @NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull MainContext main) {
        super(files, host);
        this.main = main;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String url;
        try (Git git = RepoContext2.openGit(getWorkTree())) {
            Config config = git.getRepository().getConfig();
            String selected = getFocusedBranch();  // the local branch selected in the Branches view while it has the focus, as Rename takes it
            String branch = selected != null && git.getRepository().findRef(Constants.R_HEADS + selected) != null ? selected : git.getRepository().getBranch();
            if (BitbucketPullRequestsDialog.open(getWorkTree(), branch, null, ((ApplicationContext) main).getHostingContext(), getWindow())) {
                return; // a Bitbucket account's repository: its pull requests are listed, created and commented in the dialog
            }
            String remote = new BranchConfig(config, branch).getRemote();
            String merge = new BranchConfig(config, branch).getMerge();  // the pull request's head is the remote branch it tracks
            String head = merge != null ? org.eclipse.jgit.lib.Repository.shortenRefName(merge) : branch;
            String base = config.getString("review", null, "url");
            if (base == null) {
                base = toWebUrl(RemoteConfig.getUrl(config, remote != null ? remote : Constants.DEFAULT_REMOTE_NAME));
            }
            PullRequestCommentService github = PullRequestCommentService.forUrl(((ApplicationContext) main).getHostingContext(),
                    base != null ? base : RemoteConfig.getUrl(config, remote != null ? remote : Constants.DEFAULT_REMOTE_NAME));
            if (github != null) {
                String title = askText(TITLE, "Title of the pull request of " + branch + " on " + github.getRepository().getSlug() + ":",
                                       (branch.equals(selected) ? git.log().add(git.getRepository().resolve(Constants.R_HEADS + branch)) : git.log()).setMaxCount(1).call().iterator().next().getShortMessage());
                if (title != null) {
                    create(github, title, head);
                }
                return;
            }
            if (base == null) {
                Dialogs.showError("Create Pull Request", "The hosting of the repository is not known.", "Configure the review first.", true, getWindow());
                return;
            }
            base = base.replaceFirst("^(https?://)[^@/]*@", "$1");  // the user name of an HTTPS remote is no part of the hosting's page
            url = pullRequestUrl(base, URLEncoder.encode(head, StandardCharsets.UTF_8), main.getAppStates().getHostingProviders().getAll());
        } catch (IOException | GitAPIException e) {
            Dialogs.showError("Create Pull Request", "The repository could not be read.", e.getMessage(), true, getWindow());
            return;
        }
        UrlOpener.open(url);
    }

    // creates the pull request in the background, into the repository's default branch
    private void create(@NotNull PullRequestCommentService github, @NotNull String title, @NotNull String branch) {
        owner.getRunner().runTask(TITLE, TITLE + " for " + branch, (progress, token) -> {
            try {
                BranchRef2 base = github.getRepositoryInfo().getSource();
                String into = base != null ? base.getShortName() : Constants.MASTER;
                long number = github.createPullRequest(title, branch, into);
                return window -> Dialogs.showMessage(TITLE, "Pull request #" + number + " has been created.",
                                                     branch + " into " + into + " of " + github.getRepository().getSlug(), true, window);
            } catch (IOException e) {
                return window -> Dialogs.showError(TITLE, "The pull request could not be created.", e.getMessage(), true, window);
            }
        });
    }

    // the web URL of a remote URL like git@host:owner/name.git or https://host/owner/name.git
    static String toWebUrl(String remoteUrl) {
        if (remoteUrl == null) {
            return null;
        }
        remoteUrl = remoteUrl.replaceAll("/+$", "");  // a trailing slash (https://host/owner/name.git/), as Git takes it
        String url = remoteUrl.endsWith(".git") ? remoteUrl.substring(0, remoteUrl.length() - 4) : remoteUrl;
        if (url.matches("([^@/:]+@)?[^@/:]{2,}:(?!//).*")) {  // scp-like, of any user name or none (git@host:owner/name)
            url = "https://" + url.replaceFirst("^[^@/:]+@", "").replaceFirst(":", "/");
        } else if (url.matches("((git\\+)?ssh|ssh\\+git|git)://.*")) {  // git:// too (its port is the git daemon's), as GitHub's account is found by the host
            url = "https://" + url.replaceFirst("^[^:]*://", "").replaceFirst("^[^@/]*@", "").replaceFirst(":\\d+/", "/");  // the user name may be left out
        }
        return url.startsWith("http") ? url : null;
    }

    // a GitLab repository by its name or by the domain of a configured GitLab account
    static String pullRequestUrl(String base, String branch, java.util.Set<?> accounts) {
        boolean onDomain = accounts.stream().anyMatch(account -> account instanceof GitLabAccount  // on an account's domain: not on another's of its host
                && ((GitLabAccount) account).getDomain() != null && base.startsWith(((GitLabAccount) account).getDomain()));
        for (Object account : accounts) {  // an SSH remote's web URL is https://host/...: at the host of a GitLab account, it is on its domain
            String server = account instanceof BaseSettings && RepositoryApiFactory.PROVIDER_ID.equals(((BaseSettings) account).getProviderId()) ? ((BaseSettings) account).getUrl() : null;
            BitbucketRepoId id = RepositoryApiFactory.parseRepository(CloneUrl.parse(base));
            if (server != null && id != null && CloneUrl.parse(server).getHost().equalsIgnoreCase(CloneUrl.parse(base).getHost())) {  // a Bitbucket Server's page
                return server.replaceAll("/+$", "") + "/projects/" + id.getProjectKey() + "/repos/" + id.getName() + "/pull-requests?create&sourceBranch=refs/heads/" + branch;
            }
            String domain = account instanceof GitLabAccount ? ((GitLabAccount) account).getDomain() : null;
            if (domain != null && !onDomain && CloneUrl.parse(domain).getHost().equalsIgnoreCase(CloneUrl.parse(base).getHost())) {
                return domain.replaceAll("/+$", "") + CloneUrl.parse(base).toUri().getPath() + "/-/merge_requests/new?merge_request[source_branch]=" + branch;  // a sub-path too
            }
        }
        if (base.contains("gitlab") || onDomain) {
            return base + "/-/merge_requests/new?merge_request[source_branch]=" + branch;
        }
        if (base.contains("bitbucket")) {
            return base + "/pull-requests/new?source=" + branch;
        }
        return base + "/compare/" + branch + "?expand=1";
    }
}
