package norterex;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.URIish;
import org.jetbrains.annotations.NotNull;

// Edits the URL of the remote selected in the Branches view, else of the one entered.
public final class RemotePropertiesAction extends GitSelectionAction {

    public RemotePropertiesAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull HostingConfig remoteUrlSettings) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = getModel().getBranchModel().getSelectedRemote();
        String remote = selected != null ? selected : askText("Remote Properties", "Enter the name of the remote.", Constants.DEFAULT_REMOTE_NAME);
        if (remote == null) {
            return;
        }
        String current;
        try (org.eclipse.jgit.api.Git git = RepoContext2.openGit(getWorkTree())) {
            String[] urls = git.getRepository().getConfig().getStringList(ConfigConstants.CONFIG_REMOTE_SECTION, remote, ConfigConstants.CONFIG_KEY_URL);
            current = urls.length > 0 ? urls[0] : null;  // the first, which is fetched from, as git remote get-url (getString gives the last)
        } catch (java.io.IOException e) {
            current = null;
        }
        String url = askText("Remote Properties", "Enter the URL of remote '" + remote + "'.", current);
        if (url == null) {
            return;
        }
        runGit("Remote Properties", git -> {
            if (!git.getRepository().getConfig().getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION).contains(remote)) {
                throw new java.io.IOException("There is no remote '" + remote + "'.");
            }
            try {
                // the url only, as git remote set-url (JGit's RemoteSetUrlCommand writes the whole remote back, with a
                // pushurl made of the old url when url.*.pushInsteadOf rewrites it)
                String[] urls = git.getRepository().getConfig().getStringList(ConfigConstants.CONFIG_REMOTE_SECTION, remote, ConfigConstants.CONFIG_KEY_URL);
                urls = urls.length > 0 ? urls : new String[1];
                urls[0] = new URIish(url).toPrivateString();  // the first; a second URL (pushed to as well) is kept
                git.getRepository().getConfig().setStringList(ConfigConstants.CONFIG_REMOTE_SECTION, remote, ConfigConstants.CONFIG_KEY_URL, java.util.Arrays.asList(urls));
                git.getRepository().getConfig().save();
            } catch (java.net.URISyntaxException ex) {
                throw new java.io.IOException("Invalid URL: " + url);
            }
        });
    }
}
