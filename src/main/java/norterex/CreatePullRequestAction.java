package norterex;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.miratra.norterex.MainContext;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

// Creates a pull request for the current branch: opens the hosting's page for a new pull (merge) request in the browser.
public final class CreatePullRequestAction extends GitSelectionAction {
    public CreatePullRequestAction(@NotNull ReviewManager reviews, @NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull MainContext main) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String url;
        try (Git git = Git.open(getWorkTree())) {
            Config config = git.getRepository().getConfig();
            String branch = git.getRepository().getBranch();
            String remote = new BranchConfig(config, branch).getRemote();
            String base = config.getString("review", null, "url");
            if (base == null) {
                base = toWebUrl(config.getString("remote", remote != null ? remote : Constants.DEFAULT_REMOTE_NAME, "url"));
            }
            if (base == null) {
                Dialogs.showError("Create Pull Request", "The hosting of the repository is not known.", "Configure the review first.", true, getWindow());
                return;
            }
            url = pullRequestUrl(base, URLEncoder.encode(branch, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Dialogs.showError("Create Pull Request", "The repository could not be read.", e.getMessage(), true, getWindow());
            return;
        }
        Program.launch(url);
    }

    // the web URL of a remote URL like git@host:owner/name.git or https://host/owner/name.git
    private static String toWebUrl(String remoteUrl) {
        if (remoteUrl == null) {
            return null;
        }
        String url = remoteUrl.endsWith(".git") ? remoteUrl.substring(0, remoteUrl.length() - 4) : remoteUrl;
        if (url.startsWith("git@")) {
            url = "https://" + url.substring(4).replaceFirst(":", "/");
        } else if (url.startsWith("ssh://")) {
            url = "https://" + url.substring(url.indexOf('@') + 1).replaceFirst(":\\d+/", "/");
        }
        return url.startsWith("http") ? url : null;
    }

    private static String pullRequestUrl(String base, String branch) {
        if (base.contains("gitlab")) {
            return base + "/-/merge_requests/new?merge_request[source_branch]=" + branch;
        }
        if (base.contains("bitbucket")) {
            return base + "/pull-requests/new?source=" + branch;
        }
        return base + "/compare/" + branch + "?expand=1";
    }
}
