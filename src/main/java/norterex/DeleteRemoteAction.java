package norterex;

import org.eclipse.jgit.lib.ConfigConstants;
import org.jetbrains.annotations.NotNull;

// Removes a remote (its configuration and remote-tracking branches) from the selected repository.
public final class DeleteRemoteAction extends GitSelectionAction {
    public DeleteRemoteAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String name = askText("Delete Remote", "Enter the name of the remote to delete.", "origin");
        if (name == null || !confirm("Delete Remote", "Delete the remote '" + name + "' and its remote-tracking branches?")) {
            return;
        }
        runGit("Delete Remote", git -> {
            if (!git.getRepository().getConfig().getSubsections(ConfigConstants.CONFIG_REMOTE_SECTION).contains(name)) {
                throw new java.io.IOException("There is no remote '" + name + "'.");
            }
            git.remoteRemove().setRemoteName(name).call();
        });
    }
}
