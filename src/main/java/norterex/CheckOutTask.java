package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.CreateBranchCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.BranchConfig;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Checks out what the user chose: a new local branch started at (and tracking) a remote branch, or a branch
// or commit as it is; afterwards the branches the dialog names are merged and the branch pushed, if asked for.
public final class CheckOutTask implements TaskBody {
    @NotNull
    private final ProjectEntry2 project;
    @NotNull
    private final CommitTarget target;

    public CheckOutTask(@NotNull ProjectEntry2 project, @NotNull CommitTarget target, @NotNull StashOptionsProvider stashOptions,
                        @NotNull BranchTargetOptions branchTarget, @NotNull CertificateStore context) {
        this.project = project;
        this.target = target;
    }

    // the title the task is shown with while it runs
    @NotNull
    public static String createDescriptor(@NotNull String title, @Nullable CommandSource commands) {
        return title;
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull Object session, @NotNull ProgressListener progress, @NotNull CancellationToken cancellation,
                       @NotNull CertificateStore window) throws ApiException3 {
        try (ClientSession handle = ((RefreshOptions2) session).open(project)) {
            Repository repository = handle.getContext().getRepository();
            Git git = Git.wrap(repository);
            String start = target.getCommit().getName();
            Branch newBranch = target.getTarget();
            repository.lockDirCache().unlock();  // a lock left: JGit's checkout throws its failure unchecked (a new branch made), which ended the job unseen
            if (newBranch != null) {
                progress.setText("Creating branch " + newBranch.getShortName());
                git.branchCreate().setName(newBranch.getShortName()).setStartPoint(start)
                        .setUpstreamMode(target.isPushed() ? CreateBranchCommand.SetupUpstreamMode.TRACK : CreateBranchCommand.SetupUpstreamMode.NOTRACK)
                        .call();
                if (target.isPushed()) {  // by the fetch refspecs, as git
                    SetTrackingAction.track(repository.getConfig(), newBranch.getShortName(), start);
                    repository.getConfig().save();
                }
                CheckoutAction.setUpRebase(git, newBranch.getShortName());
                CheckoutAction.checkOutNew(git, newBranch.getFullName(), false);
                return null;
            }
            progress.setText("Checking out " + start);
            CheckoutAction.refuseCheckedOutElsewhere(git, Repository.shortenRefName(start));  // as git checkout
            git.checkout().setName(start).call();
            String branch = repository.getBranch();
            String upstream = new BranchConfig(repository.getConfig(), branch).getTrackingBranch();
            for (Branch merged : target.isMerge() ? target.getMerged() : java.util.Set.<Branch>of()) {  // the branches the dialog names
                if (cancellation.isCancelled()) {
                    break;
                }
                progress.setText("Merging " + merged.getShortName());
                org.eclipse.jgit.lib.ObjectId before = repository.resolve(org.eclipse.jgit.lib.Constants.HEAD);
                MergeResult result = git.merge().include(repository.findRef(merged.getFullName())).call();
                GitSelectionAction.applyModes(git, before);  // as Branch > Merge, of a conflicting merge's files too
                if (!result.getMergeStatus().isSuccessful()) {  // as the Branch menu's reports it
                    throw new IOException("Merging " + merged.getShortName() + ": " + result.getMergeStatus()
                            + GitSelectionAction.mergeProblems(result));
                }
            }
            if (target.isPushed() && upstream != null && !cancellation.isCancelled()) {
                String remote = new BranchConfig(repository.getConfig(), branch).getRemote();
                progress.setText("Pushing " + branch);
                FilesPushToAction.pushAndCheck(git.push().setRemote(remote).add(branch));
            }
            return null;
        } catch (GitAPIException | IOException e) {
            throw new ApiException3(e);
        }
    }
}
