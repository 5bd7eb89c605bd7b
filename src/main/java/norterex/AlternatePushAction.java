package norterex;

import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.jetbrains.annotations.NotNull;

// Pushes the current branch to its remote, forcing the update (overwrites commits on the remote that are not local).
public final class AlternatePushAction extends GitSelectionAction {
    private final CredentialsProvider credentials;

    public AlternatePushAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull ActionHost host, @NotNull CredentialsProvider credentials, @NotNull ProcessSettings processSettings, @NotNull TaskRunner runner) {
        super(files, host);
        this.credentials = credentials;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        if (!confirm("Force Push", "Push the current branch and overwrite the remote branch?", "Commits of the remote branch that are not in the local branch are lost.")) {
            return;
        }
        runGit("Force Push", git -> {
            String branch = git.getRepository().getBranch();
            BranchConfig config = new BranchConfig(git.getRepository().getConfig(), branch);
            String remote = FilesPushToAction.pushRemote(git.getRepository().getConfig(), branch);  // where Push goes
            String merge = remote != null && remote.equals(config.getRemote()) ? config.getMerge() : null;  // the tracked branch, as Push
            FilesPushToAction.pushAndCheck(git.push().setRemote(remote != null ? remote : Constants.DEFAULT_REMOTE_NAME).add(merge != null ? Constants.R_HEADS + branch + ":" + merge : Constants.R_HEADS + branch).setForce(true)
                    .setCredentialsProvider(credentials));  // a refusal of the remote is reported
        });
    }
}
