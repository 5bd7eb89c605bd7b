package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads what a new commit of a repository starts with: the message Git prepared or the commit template, and the
// checks the committer must pass.
public final class CommitInfoLoader {
    // the message Git prepared (.git/MERGE_MSG after a merge, cherry-pick or revert), else the file of
    // "commit.template"; null if there is neither
    @Nullable
    public static String loadMessage(@NotNull RepoHandle repo, @NotNull ProgressListener progress) throws ApiException3 {
        progress.setText("Reading commit message");
        Repository repository = repo.getContext().getRepository();
        try {
            String prepared = repository.readMergeCommitMsg();
            String squash = repository.readSquashCommitMsg();  // SQUASH_MSG: of a squash merge, before MERGE_MSG's conflicts as git commit puts it
            if (squash != null || prepared != null) {
                return squash != null ? squash + StringUtil.notNull(prepared) : prepared;
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        return CommitterLookup.readTemplate(repository);
    }

    // the checks of the committer configured in the repository (name and e-mail)
    @NotNull
    public static CommitChecks loadSignature(@NotNull RepoHandle repo) {
        return CommitChecks.forCommitter(repo.getContext().getRepository().getConfig());
    }
}
