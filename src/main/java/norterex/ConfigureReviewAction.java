package norterex;

import com.miratra.norterex.MainContext;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

// Configures the code review (pull requests) of the selected repository: the web URL of the hosted repository, kept in the repository config (review.url).
public final class ConfigureReviewAction extends GitSelectionAction {
    public ConfigureReviewAction(@NotNull MainContext main, @NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String url = askText("Configure Review", "Enter the web URL of the hosted repository (e.g. https://github.com/owner/name).", null);
        if (url == null) {
            return;
        }
        runGit("Configure Review", git -> {
            StoredConfig config = git.getRepository().getConfig();
            config.setString("review", null, "url", url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
            config.save();
        });
    }
}
