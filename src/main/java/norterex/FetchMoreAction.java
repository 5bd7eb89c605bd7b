package norterex;

import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Fetches more history into a shallow clone: the given number of commits, or the complete history.
public final class FetchMoreAction extends GitSelectionAction {
    public FetchMoreAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull TaskRunner runner) {
        super(files, host);
        init();
    }

    // only a shallow clone has more history to fetch (a bare repository is its own git dir)
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && new java.io.File(FileMonitor.getCommonDirectory(java.util.Objects.requireNonNullElse(RepoContext2.getAdminDirectory(getWorkTree()), getWorkTree())), "shallow").isFile();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = getModel().getBranchModel().getSelectedRemote();  // the remote selected in the Branches view, as Rename
        String depth = askText("Fetch More", "Enter the number of commits to fetch per branch, or 'all' for the complete history.", "100");
        if (depth == null) {
            return;
        }
        // JGit's own upload-pack of a local remote sends the shallow lines of a deepening before JGit's fetch reads them
        // once it told 32 commits ("Expected ACK/NAK, got: unshallow"): git upload-pack serves the local remote instead
        org.eclipse.jgit.api.TransportConfigCallback local = transport -> {
            if (!transport.getURI().isRemote()) {
                transport.setOptionUploadPack(ClientSession.gitPath() + " upload-pack");
            }
        };
        runGit("Fetch More", git -> {
            String remote = selected != null ? selected : new org.eclipse.jgit.lib.BranchConfig(git.getRepository().getConfig(), git.getRepository().getBranch()).getRemote();
            if (depth.equalsIgnoreCase("all")) {
                log(git.fetch().setRemote(remote != null ? remote : Constants.DEFAULT_REMOTE_NAME).setUnshallow(true).setTransportConfigCallback(local).call());
            } else {
                try {
                    log(git.fetch().setRemote(remote != null ? remote : Constants.DEFAULT_REMOTE_NAME).setDepth(Integer.parseInt(depth)).setTransportConfigCallback(local).call());
                } catch (NumberFormatException e) {
                    throw new java.io.IOException("Not a number: " + depth);
                }
            }
        });
    }
}
