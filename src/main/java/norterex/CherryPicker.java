/*
 * Replays single commits on top of the current HEAD through a ClientSession's pick and commit
 * operations, for rewrites that rebuild a history. cherryPick applies a commit's changes and
 * throws if the pick reported a conflict, which it learns from a ConflictMarkingListener that sets
 * a one-element array it shares. It then either commits with the picked commit's message and
 * author tag, or leaves the changes uncommitted so that a later commit call can combine two picks
 * into one commit. The amend flag links cherryPick and commit: when the parentless HEAD itself is
 * picked without committing, the next commit amends it.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CherryPicker {

    /**
     * Read once at class initialisation; its value is fixed for the life of the class.
     */
    private static final boolean preserveAuthorDate = new PreserveAuthorDateOption().value();
    private final ClientSession repository;
    private final FetchMode listener;
    // picked again at the start of a rewrite from the root commit, the root stays, and a commit squashed into it amends it
    private boolean amend;

    public CherryPicker(ClientSession session, FetchMode fetchMode) {
        this.repository = session;
        this.listener = fetchMode;
    }

    public GitObjectId cherryPick(@NotNull GitObjectId commitId, boolean shouldCommit) throws ApiException3 {
        RepoContext2 repoContext = this.repository.getRepoContext();
        CommitDescriptor commitToPick = repoContext.getCommit(commitId);
        // Picking HEAD when it is a root commit changes nothing and returns its id as it is; with
        // shouldCommit false, the next commit call amends it.
        if (commitId.equals(repoContext.getHead()) && commitToPick.getParents().isEmpty()) {
            amend = !shouldCommit;
            return commitId;
        }
        // Captured before the pick, so this is the commit the pick lands on; pickAuthorDate
        // compares against its date.
        CommitDescriptor ancestor = repoContext.getCommit(repoContext.getHead());
        // One-element array so that the listener created below can report a conflict back to this
        // method.
        boolean[] hasConflicts = new boolean[1];
        this.repository.getPickOps().pick(commitId, null, false, true, false, new ConflictMarkingListener(this, this.listener, hasConflicts));
        if (hasConflicts[0]) {
            throw new ApiException3("Cherry-picking failed with conflicts.");
        }
        if (shouldCommit) {
            // The fourth flag is true only when the picked commit leaves its parent's tree
            // unchanged. The tag is the picked commit's own tag when dates are preserved,
            // otherwise the date-adjusted one from pickAuthorDate.
            this.repository.getCommitOps().commit(commitToPick.getMessage(), false, false, isEmpty(repoContext, commitToPick), false, false, preserveAuthorDate ? commitToPick.getTag() : pickAuthorDate(ancestor, commitToPick), this.listener, ProgressListener.NONE);
        }
        // Without committing, HEAD has not moved, so this returns the commit the changes were
        // picked onto.
        return repoContext.getHead();
    }

    // a commit that changes nothing (git commit --allow-empty) is picked as such, as git rebase keeps it
    private static boolean isEmpty(RepoContext2 repoContext, CommitDescriptor commit) {
        // Only a single-parent commit can count as empty; root and merge commits never do.
        return commit.getParents().size() == 1 && commit.getTree().equals(repoContext.getCommit(commit.getParents().get(0)).getTree());
    }

    public String getMessage(@NotNull GitObjectId commitId) {
        return this.repository.getRepoContext().getCommit(commitId).getMessage();
    }

    /**
     * Commits only when the status lacks WorkingTreeState.DIRTY. In that case amend is used and
     * then cleared; otherwise nothing is committed, amend stays set, and the unchanged HEAD is
     * returned.
     */
    public GitObjectId commit(@Nullable String s, @Nullable Tag v) {
        if (!this.repository.getRepoStatus().has(WorkingTreeState.DIRTY)) {
            this.repository.getCommitOps().commit(s, amend, false, true, false, false, v, this.listener, ProgressListener.NONE);
            amend = false;
        }
        return this.repository.getRepoContext().getHead();
    }

    /**
     * The message edit is left to EditCommitMessageAction; this returns the HEAD after it.
     */
    public GitObjectId commitWithAuthor(@NotNull String s, @Nullable String s1) throws ApiException3 {
        EditCommitMessageAction.editCommitMessage(s, s1, this.repository, this.listener, ProgressListener.NONE);
        return this.repository.getRepoContext().getHead();
    }

    public GitObjectId reword(@NotNull String s, @NotNull String s1) {
        this.repository.getCommitOps().reword(s, s1, this.listener, ProgressListener.NONE);
        return this.repository.getRepoContext().getHead();
    }

    /**
     * Keeps the picked commit's author but takes the upstream date (with its zone) when the upstream commit is newer.
     */
    private static Tag pickAuthorDate(CommitDescriptor upstreamCommit, CommitDescriptor pickedCommit) {
        Date upstreamDate = upstreamCommit.getDate();
        Date pickedDate = pickedCommit.getDate();
        // A null date on either side, or an upstream date that is not strictly later, keeps the
        // picked tag as it is. Example: picked at 10:00 and upstream at 12:00 gives the picked
        // name, tagger and email with 12:00 in the upstream zone.
        if (upstreamDate != null && pickedDate != null && upstreamDate.after(pickedDate)) {
            Tag pickedTag = Assertions.assertNotNull(pickedCommit.getTag());
            Tag upstreamTag = Assertions.assertNotNull(upstreamCommit.getTag());
            return new Tag(pickedTag.getName(), pickedTag.getTagger(), upstreamTag.getDate(), pickedTag.getEmail(), upstreamTag.getZone());
        }
        return pickedCommit.getTag();
    }
}
