package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The Git-Flow configuration of a repository ("gitflow.branch.master"/"develop" in .git/config).
public final class GitFlowConfig {
    private final String masterBranchName;

    public GitFlowConfig(@NotNull String masterBranchName) {
        this.masterBranchName = masterBranchName;
    }

    // null if Git-Flow is not configured
    @Nullable
    public static GitFlowConfig load(@NotNull Config config) {
        String master = config.getString("gitflow", "branch", "master");
        String develop = config.getString("gitflow", "branch", "develop");
        if (master == null || develop == null) {
            return null;
        }
        return new GitFlowConfig(master);
    }

    @NotNull
    public String getMasterBranchName() {
        return masterBranchName;
    }

    // Whether committing directly on the repository's current branch is fine: not when it is the
    // Git-Flow master branch.
    public static boolean allowsDirectCommit(@NotNull RepoModel repository) {
        File dir = repository.getFile();
        try (Repository repo = new FileRepositoryBuilder().setWorkTree(dir).readEnvironment().findGitDir(dir).build()) {
            GitFlowConfig config = load(repo.getConfig());
            if (config == null) {
                return true;
            }
            String branch = repo.getBranch();
            return branch == null || !branch.equals(config.getMasterBranchName());
        } catch (IOException e) {
            return true;
        }
    }
}
