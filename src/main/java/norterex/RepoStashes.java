/*
 * Edits a repository's refs/stash ref and its reflog directly through JGit. drop finds a stash by
 * commit id and removes it by its position in the stash list. store writes a commit as the new
 * refs/stash value. Both report success through the output and turn JGit failures into
 * ApiException3.
 */
package norterex;

import java.io.IOException;
import java.util.Collection;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.lib.RefUpdate;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// The stashes of a repository (refs/stash and its reflog): dropping one and storing a commit as new stash.
public final class RepoStashes {
    @NotNull
    private final Repository repository;

    public RepoStashes(@NotNull Repository repository) {
        this.repository = repository;
    }

    // removes the stash with the given commit id from the stash list
    public void drop(@NotNull GitObjectId stash, @NotNull FetchMode output) throws ApiException3 {
        ObjectId id = ObjectIds.toHash(stash);
        try (Git git = new Git(repository)) {
            Collection<RevCommit> stashes = git.stashList().call();
            // The count of stashes skipped so far, which is the n of stash@{n} in the message
            // below: a match on the third entry gives index 2.
            int index = 0;
            for (RevCommit commit : stashes) {
                if (commit.getId().equals(id)) {
                    git.stashDrop().setStashRef(index).call();
                    output.onMessage("Dropped stash@{" + index + "} (" + id.name() + ")");
                    return;
                }
                index++;
            }
            // Reached only when no stash in the list has the id, including when there are no
            // stashes at all.
            throw new ApiException3("The stash " + id.name() + " does not exist.");
        } catch (GitAPIException | org.eclipse.jgit.api.errors.JGitInternalException e) {  // refs/stash locked
            throw new ApiException3(e);
        }
    }

    // stores the stash commit as the newest stash with the given message (like git stash store)
    public void store(@NotNull GitObjectId stash, @NotNull String message, @NotNull FetchMode output) throws ApiException3 {
        try {
            RefUpdate update = repository.updateRef(Constants.R_STASH);
            update.setNewObjectId(ObjectIds.toHash(stash));
            update.setRefLogIdent(new PersonIdent(repository));
            update.setRefLogMessage(message, false);
            // Forces a reflog entry to be written even when the repository would not log this ref;
            // the stash list is read from that reflog, so without the entry the stash would not be
            // listed.
            update.setForceRefLog(true);
            // A forced update replaces any current refs/stash without checking for a fast-forward;
            // the earlier stash stays in the reflog, below the new one.
            RefUpdate.Result result = update.forceUpdate();
            switch (result) {
                case NEW:
                case FORCED:
                case FAST_FORWARD:
                // NO_CHANGE, where the commit already is refs/stash, also counts as stored.
                case NO_CHANGE:
                    output.onMessage("Stored stash " + stash.getName() + ": " + message);
                    break;
                // Every other result, such as a lock failure or a rejection, is reported as an
                // ApiException3 that names the result.
                default:
                    throw new ApiException3("Could not store the stash " + stash.getName() + ": " + result);
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
