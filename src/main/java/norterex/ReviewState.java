/*
 * Tracks a repository's review setup and carries out pull request integrations with JGit. The
 * review database lives in ReviewStore, which each call creates afresh from the repository handle.
 * This class adds the set of remotes whose fetched review refs exist, refreshed by SyncState.sync,
 * and initializeFrom, which copies one such ref to the local data ref. applyIntegration merges,
 * squashes or cherry-picks the source branch into the checked-out target and restores file modes
 * against the HEAD it started from. It then optionally pushes and deletes the remote source
 * branch.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.MergeCommand;
import org.eclipse.jgit.api.MergeResult;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevSort;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The review state of a repository: applies the integration of pull requests to it.
final class ReviewState {
    private final RepoHandle repo;
    /**
     * Shared with SyncState, which clears and refills it. It stays empty until sync first runs.
     */
    private final java.util.Set<BranchConfig> initializedRemotes = new java.util.LinkedHashSet<>();

    ReviewState(@NotNull RepoHandle repo) {
        this.repo = repo;
    }

    // the remotes the review data is exchanged with; null if the review database is not set up
    @Nullable
    ReviewRemotes getRemoteRefs() {
        // Null when review.initialized is unset or false, even if remotes are configured.
        ReviewStore store = new ReviewStore(repo);
        return store.isInitialized() ? store.getRemotes() : null;
    }

    @NotNull
    SyncState getSyncState() {
        return new SyncState();
    }

    // the remotes that have review data, as found by the last SyncState.sync()
    @NotNull
    java.util.Set getInitializedRemotes() {
        return initializedRemotes;
    }

    // sets up the review database from the review data fetched from the remote
    void initializeFrom(@NotNull BranchConfig remote) {
        try {
            org.eclipse.jgit.lib.Repository repository = repo.getContext().getRepository();
            // This is the ref a fetch from this remote fills. When it is absent, the remote is
            // still registered and the database marked initialized.
            org.eclipse.jgit.lib.Ref data = repository.exactRef(ReviewStore.remoteRef(remote.getName()));
            if (data != null) {
                org.eclipse.jgit.lib.RefUpdate update = repository.updateRef(ReviewStore.DATA);
                update.setNewObjectId(data.getObjectId());
                // A forced update of an existing ref is not treated as failure. Only the
                // LOCK_FAILURE and IO_FAILURE results end in that suffix and abort here.
                if (update.forceUpdate().name().endsWith("FAILURE")) throw new IOException("Could not update " + ReviewStore.DATA);
            }
        } catch (IOException e) {
            throw new ApiException3("Initializing the review database from " + remote.getName() + " failed.", e.getMessage());
        }
        ReviewStore store = new ReviewStore(repo);
        store.addRemote(remote);
        store.setInitialized(true);
    }

    void setInitialized(boolean initialized) {
        new ReviewStore(repo).setInitialized(initialized);
    }

    // what is known of the review data of the remotes
    final class SyncState {
        // finds the remotes whose review data has been fetched
        void sync() {
            // Cleared first so that a remote whose review ref was deleted, or whose section was
            // removed, drops out.
            initializedRemotes.clear();
            try {
                for (String name : repo.getConfig().getSubsections("remote")) {
                    if (repo.getContext().getRepository().exactRef(ReviewStore.remoteRef(name)) != null) {
                        initializedRemotes.add(new BranchConfig(name));
                    }
                }
            } catch (IOException e) {
                throw new ApiException(e);
            }
        }
    }

    // Brings source into the checked-out target branch (merge commit, squashed commit with message, or the source
    // commits rebased onto it), signed with tag; then pushes the target branch to remote and, if asked, deletes the
    // pull request's source branch there.
    void applyIntegration(@NotNull PullRequest pullRequest, @NotNull Tag tag, @NotNull FinishStrategy strategy, @Nullable String message,
                          @NotNull BranchRef2 source, @NotNull BranchRef2 target, boolean push, @Nullable BranchConfig remote,
                          boolean deleteRemoteBranch, @NotNull ClientSession session, @NotNull FetchMode output,
                          @NotNull ProgressListener progress, @NotNull CancellationToken cancellation) throws ApiException3 {
        RepoContext2 context = repo.getRepoContext();
        GitObjectId sourceId = context.resolve(source);
        if (sourceId == null) {
            throw new ApiException3("Source branch '" + source.getName() + "' does not exist.");
        }
        // The tag's email may be null, in which case the committer gets an empty address.
        PersonIdent committer = new PersonIdent(tag.getName(), tag.getEmail() != null ? tag.getEmail() : "");
        Git git = Git.wrap(context.getRepository());
        progress.setText("Integrating " + pullRequest);
        try {
            // HEAD before any strategy runs is the base for restoring executable bits afterwards.
            org.eclipse.jgit.lib.ObjectId before = git.getRepository().resolve(Constants.HEAD);
            switch (strategy) {
                case MERGE:
                    // NO_FF always records a merge commit, even when a fast-forward is possible.
                    // For pull request 12 from 'feature', the message starts "Merge pull request
                    // #12 from feature", then a blank line, then the title.
                    check(git.merge().include(ObjectIds.toHash(sourceId)).setFastForward(MergeCommand.FastForwardMode.NO_FF)
                                  .setMessage("Merge pull request #" + pullRequest.getNumber() + " from " + source.getShortName() + "\n\n" + pullRequest.getTitle())
                                  .call(), target);
                    break;
                case SQUASH:
                    // A squash merge stages the combined changes without committing, so the commit
                    // below is needed. It uses the tag as committer and the given message, else
                    // the title.
                    check(git.merge().include(ObjectIds.toHash(sourceId)).setSquash(true).call(), target);
                    git.commit().setCommitter(committer)
                       .setMessage(message != null ? message : pullRequest.getTitle()).call();
                    break;
                case REBASE:
                    if (CommitWalker.contains(context.resolve(target), sourceId, context, cancellation)) {  // on top of the target: its commits stay, as git rebase leaves them
                        // FF_ONLY moves the target to the source without creating new commits.
                        check(git.merge().include(ObjectIds.toHash(sourceId)).setFastForward(MergeCommand.FastForwardMode.FF_ONLY).call(), target);
                        break;
                    }
                    // Cherry-picks the missing commits oldest first, checking for cancellation
                    // before each one. It stops at the first commit that does not apply cleanly,
                    // which leaves the earlier picks committed.
                    for (RevCommit commit : commitsToRebase(context, sourceId, context.resolve(target))) {
                        if (cancellation.isCancelled()) {
                            throw new UserCancelledException();
                        }
                        if (!git.cherryPick().include(commit).call().getStatus().equals(org.eclipse.jgit.api.CherryPickResult.CherryPickStatus.OK)) {
                            throw new ApiException3("Could not rebase commit " + commit.abbreviate(7).name() + " onto '" + target.getShortName() + "'.",
                                                    "Resolve the conflicts in the working tree and commit, or reset '" + target.getShortName() + "'.");
                        }
                    }
                    break;
                default:
                    throw new IllegalStateException(String.valueOf(strategy));
            }
            GitSelectionAction.applyModes(git, before);  // as Branch > Merge (JGit wrote merged text without the executable bit)
            output.onMessage("Integrated " + pullRequest + " into " + target.getShortName());
            if (push && remote != null) {
                progress.setText("Pushing " + target.getShortName() + " to " + remote.getName());
                List<RefSpec> specs = new ArrayList<>();
                // Uses the same name on both sides, such as refs/heads/main:refs/heads/main. The
                // deletion spec has an empty source, such as :refs/heads/feature.
                specs.add(new RefSpec(target.getName() + ":" + target.getName()));
                if (deleteRemoteBranch) {
                    specs.add(new RefSpec(":" + Constants.R_HEADS + pullRequest.getSourceBranch().getShortName()));
                }
                for (org.eclipse.jgit.transport.PushResult result : git.push().setRemote(remote.getName()).setRefSpecs(specs).call()) {
                    output.onMessage(result.getMessages());
                    for (org.eclipse.jgit.transport.RemoteRefUpdate update : result.getRemoteUpdates()) {  // a refusal (the remote target moved on) is told, as Push tells it
                        // Any status other than OK or UP_TO_DATE is reported as a refusal, after
                        // the local integration has already been committed.
                        if (update.getStatus() != org.eclipse.jgit.transport.RemoteRefUpdate.Status.OK && update.getStatus() != org.eclipse.jgit.transport.RemoteRefUpdate.Status.UP_TO_DATE) {
                            throw new ApiException3("The pull request was integrated, but the push was refused: " + update.getRemoteName() + " " + update.getStatus() + ".");
                        }
                    }
                }
            }
        } catch (GitAPIException | IOException e) {
            // String.valueOf turns a null message into "null" rather than throwing.
            output.onError(String.valueOf(e.getMessage()));
            throw new ApiException3(e);
        } finally {
            // Runs on every exit, including ApiException3 and cancellation, which pass through the
            // catch untouched.
            output.onFinished();
        }
    }

    /**
     * A failed merge leaves HEAD where it was, so the current HEAD serves as the base for
     * restoring the modes of the files the merge wrote.
     */
    private void check(@NotNull MergeResult result, @NotNull BranchRef2 target) throws ApiException3, IOException {
        if (!result.getMergeStatus().isSuccessful()) {
            GitSelectionAction.applyModes(Git.wrap(repo.getContext().getRepository()), repo.getContext().getRepository().resolve(Constants.HEAD));  // of the conflicting files too
            throw new ApiException3("Could not merge into '" + target.getShortName() + "' (" + result.getMergeStatus() + ").",
                                    "Resolve the conflicts in the working tree and commit, or reset '" + target.getShortName() + "'.");
        }
    }

    // the commits of source that target lacks, oldest first
    @NotNull
    private static List<RevCommit> commitsToRebase(@NotNull RepoContext2 context, @NotNull GitObjectId source, @Nullable GitObjectId target) throws ApiException3 {
        List<RevCommit> commits = new ArrayList<>();
        try (RevWalk walk = new RevWalk(context.getRepository())) {
            // TOPO yields children before parents, so reversing at the end puts each commit after
            // its parents.
            walk.sort(RevSort.TOPO);
            walk.markStart(walk.parseCommit(ObjectIds.toHash(source)));
            if (target != null) {
                // With target at B and source history A-B-C-D, marking B stops the walk there: it
                // yields D, C, which becomes C, D after reversal. A null target takes the whole
                // history of source.
                walk.markUninteresting(walk.parseCommit(ObjectIds.toHash(target)));
            }
            for (RevCommit commit : walk) {
                commits.add(commit);
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        Collections.reverse(commits);
        return commits;
    }
}
