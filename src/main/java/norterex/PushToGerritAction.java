/*
 * Reads the current branch's tracking configuration with JGit to pick the remote and the branch to
 * offer. It then asks the user for the review branch and pushes HEAD to refs/for/<branch> on that
 * remote with the given credentials. The result is checked by FilesPushToAction.pushAndCheck. The
 * repository is opened only for the lookup and closed before the dialog, and the push runs through
 * askTextAndRunGit.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.CredentialsProvider;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

// Pushes the commits of the current branch for review to Gerrit: HEAD to refs/for/<branch> of the remote the
// branch tracks (origin when it tracks none); the target branch is asked, the tracked one offered.
public final class PushToGerritAction extends GitSelectionAction {
    private final CredentialsProvider credentials;

    public PushToGerritAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull CredentialsProvider credentials) {
        super(files, host);
        this.credentials = credentials;
        // init is called last, once the superclass and the credentials field are both set.
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String remote;
        String tracked;
        try (Git git = RepoContext2.openGit(getWorkTree())) {
            Repository repository = git.getRepository();
            BranchConfig config = new BranchConfig(repository.getConfig(), repository.getBranch());
            // With no branch.<name>.remote set, this falls back to JGit's default remote name,
            // origin.
            remote = config.getRemote() != null ? config.getRemote() : Constants.DEFAULT_REMOTE_NAME;
            // branch.<name>.merge holds a full ref such as refs/heads/main, which is shortened to
            // main for the prompt. Without it the current branch's own name is offered.
            tracked = config.getMerge() != null ? Repository.shortenRefName(config.getMerge()) : repository.getBranch();
        } catch (IOException e) {
            // On a read failure the error is shown and nothing is pushed.
            Dialogs.showError("Push to Gerrit", "The repository could not be read.", e.getMessage(), true, getWindow());
            return;
        }
        // The entered text is appended as is: entering main gives the refspec HEAD:refs/for/main
        // on the remote found above.
        askTextAndRunGit("Push to Gerrit", "Enter the branch the commits are for review on (pushed to refs/for/<branch> of " + remote + ").",
                tracked, "Push to Gerrit", (git, branch) -> FilesPushToAction.pushAndCheck(git.push().setRemote(remote)
                        .setRefSpecs(new RefSpec("HEAD:refs/for/" + branch)).setCredentialsProvider(credentials)));
    }
}
