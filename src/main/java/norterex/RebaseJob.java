package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.RebaseCommand;
import org.eclipse.jgit.api.RebaseResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.AbbreviatedObjectId;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.RebaseTodoLine;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// "Rebase to HEAD": applies the commits up to the selected one that HEAD lacks onto HEAD, oldest first,
// like a sequence of cherry-pick and commit.
public final class RebaseJob extends RepositoryTask {
    private final GitObjectId commit;
    private final RebaseOptions options;

    public RebaseJob(@NotNull GitObjectId commit, @NotNull ConnectionSettings repository, @NotNull RebaseOptions options) {
        super(Collections.singleton(repository), true);
        this.commit = commit;
        this.options = options;
    }

    @Override
    @Nullable
    protected EdtTask executeFor(@NotNull ToolItem entry, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                 @NotNull ToolListenerArg listener, @NotNull ProgressListener progress, @NotNull CancellationToken token) {
        Repository repo = session.getContext().getRepository();
        try (Git git = new Git(repo); RevWalk walk = new RevWalk(repo)) {
            ObjectId head = repo.resolve("HEAD");
            walk.sort(RevSort.TOPO);
            walk.sort(RevSort.REVERSE, true);
            walk.markStart(walk.parseCommit(ObjectIds.toHash(commit)));
            if (head != null) {
                walk.markUninteresting(walk.parseCommit(head));
            }
            List<RevCommit> commits = new ArrayList<>();
            for (RevCommit c : walk) {
                if (c.getParentCount() <= 1 || options.isPreserveMerges()) {
                    commits.add(c);
                }
            }
            RebaseCommand.InteractiveHandler asListed = new RebaseCommand.InteractiveHandler() {
                public void prepareSteps(List<RebaseTodoLine> steps) {
                }

                public String modifyCommitMessage(String message) {
                    return message;
                }
            };
            // a rebase onto HEAD with the commits as its steps, so that a conflict stops it with the rest to continue or abort, as git rebase
            repo.lockDirCache().unlock();  // a lock left: JGit's rebase throws its failure unchecked, which ended the job unseen
            git.rebase().setUpstream(head).setPreserveMerges(options.isPreserveMerges()).runInteractively(asListed, true).call();
            if (options.isPreserveMerges()) {
                // as git rebase, the merge bases of HEAD and the commits are rewritten to HEAD (else the steps kept them and dropped HEAD's own commits)
                try (RevWalk bases = new RevWalk(repo)) {
                    bases.setRevFilter(RevFilter.MERGE_BASE);
                    bases.markStart(bases.parseCommit(head));
                    bases.markStart(bases.parseCommit(ObjectIds.toHash(commit)));
                    for (RevCommit base : bases) {
                        Files.writeString(new File(repo.getDirectory(), "rebase-merge/rewritten/" + base.name()).toPath(), head.name() + "\n");  // JGit reads it without its last character
                    }
                }
            }
            List<RebaseTodoLine> steps = new ArrayList<>();
            for (RevCommit c : commits) {
                steps.add(new RebaseTodoLine(RebaseTodoLine.Action.PICK, AbbreviatedObjectId.fromObjectId(c), c.getShortMessage()));
            }
            repo.writeRebaseTodoFile("rebase-merge/git-rebase-todo", steps, false);
            RebaseResult result = git.rebase().setOperation(RebaseCommand.Operation.SKIP).runInteractively(asListed).call();  // skips nothing: runs the steps
            GitSelectionAction.applyModes(git, head);  // of a stopped rebase's conflicting files too
            if (result.getStatus() == RebaseResult.Status.STOPPED) {
                context.addError("Applying " + result.getCurrentCommit().abbreviate(7).name() + " stopped: conflicts in " + git.status().call().getConflicting()
                                 + ". Resolve them and continue the rebase, or abort it.");
                return null;
            } else if (!result.getStatus().isSuccessful()) {
                context.addError("Rebase to HEAD: " + result.getStatus());
                return null;
            }
            context.log("Applied " + commits.size() + " commits onto HEAD.");
        } catch (IOException | GitAPIException e) {
            throw new ApiException3(e);
        }
        return null;
    }
}
