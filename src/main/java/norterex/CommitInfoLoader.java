package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads what a new commit of a repository starts with: the message Git prepared or the commit template, and the
// checks the committer must pass.
public final class CommitInfoLoader {
    private CommitInfoLoader() {
    }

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
        Config config = repository.getConfig();
        String name = config.getString("commit", null, "template");
        if (name == null || name.isEmpty()) {
            return null;
        }
        File file = name.startsWith("~/") ? new File(System.getProperty("user.home"), name.substring(2)) : new File(name);
        if (!file.isAbsolute()) {
            file = new File(repository.getWorkTree(), name);
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    // the checks of the committer configured in the repository (name and e-mail)
    @NotNull
    public static CommitChecks loadSignature(@NotNull RepoHandle repo) {
        return CommitChecks.forCommitter(repo.getContext().getRepository().getConfig());
    }
}
