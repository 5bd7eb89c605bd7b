package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

// A repository set up for git-flow: its JGit handle and the branch names/prefixes from the [gitflow] config.
public final class GitFlowRepository implements AutoCloseable {
    private final Git git;

    private GitFlowRepository(@NotNull Git git) {
        this.git = git;
    }

    @NotNull
    public static GitFlowRepository open(@NotNull File directory) throws ApiException3 {
        try {
            return new GitFlowRepository(RepoContext2.openGit(directory));
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // whether finishing a hotfix offers merging it to the develop branch as well
    public static boolean isDevelopMergeAvailable() {
        return Settings.getBoolean("gitflow.finish.developMerge", true);
    }

    // whether the version tag of a finished hotfix may be edited
    public static boolean isTagNameEditable() {
        return Settings.getBoolean("gitflow.finish.editTag", true);
    }

    @NotNull
    public GitFlowOperations getOperations() {
        return new GitFlowOperations(this);
    }

    @NotNull
    public Git getGit() {
        return git;
    }

    @NotNull
    public String getMasterBranch() {
        return getConfigValue("branch", "master", "master");
    }

    @NotNull
    public String getDevelopBranch() {
        return getConfigValue("branch", "develop", "develop");
    }

    @NotNull
    public String getHotfixPrefix() {
        return getConfigValue("prefix", "hotfix", "hotfix/");
    }

    @NotNull
    private String getConfigValue(@NotNull String subsection, @NotNull String name, @NotNull String defaultValue) {
        StoredConfig config = git.getRepository().getConfig();
        String value = config.getString("gitflow", subsection, name);
        return value != null ? value : defaultValue;
    }

    @Override
    public void close() {
        git.close();
    }
}
