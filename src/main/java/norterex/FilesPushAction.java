package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.BranchConfig;
import org.jetbrains.annotations.NotNull;

// Pushes the local branch selected in the Branches view, else the current branch of the selected repository, to the remote it tracks; without one, asks as "Push To" does.
public final class FilesPushAction extends GitSelectionAction {
    private final FilesPushToAction pushTo;
    private final PushSettings settings;

    public FilesPushAction(@NotNull FilesPushToAction pushTo, @NotNull ClipboardHandler clipboard, @NotNull CommitSelectionModel files,
                           @NotNull RepositoryContextAdapter repository, @NotNull PushSettings settings, @NotNull ActionHost host,
                           @NotNull ProcessSettings processSettings, @NotNull TaskRunner runner) {
        super(files, host);
        this.pushTo = pushTo;
        this.settings = settings;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String remote;
        String merge;
        try (Git git = RepoContext2.openGit(getWorkTree())) {
            String branch = FilesPushToAction.pushedBranch(git, getFocusedBranch(), getFocusedBranch() != null ? getSelectedBranchRef() : null);
            BranchConfig config = new BranchConfig(git.getRepository().getConfig(), branch);
            // branch.<name>.pushRemote, else remote.pushDefault, else the tracked remote; to another remote than the tracked
            // one under the branch's own name, as git push does; to the selected remote branch it tracks, as the log's Push
            remote = getFocusedBranch() != null && String.valueOf(getSelectedBranchRef()).equals(config.getRemoteTrackingBranch()) ? config.getRemote() : FilesPushToAction.pushRemote(git.getRepository().getConfig(), branch);
            merge = remote != null && remote.equals(config.getRemote()) ? config.getMerge() : null;
        } catch (IOException e) {
            Dialogs.showError("Push", "The repository could not be opened.", e.getMessage(), true, getWindow());
            return;
        }
        if (remote == null) {
            pushTo.performAction(selection);
            return;
        }
        if (settings.isForce() && !confirm("Push", "Push the current branch and overwrite the remote branch?",
                "Commits of the remote branch that are not in the local branch are lost.")) {
            return;
        }
        pushTo.push(remote, merge, settings.isPushTags(), settings.isForce());
    }
}
