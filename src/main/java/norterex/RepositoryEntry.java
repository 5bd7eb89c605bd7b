package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A repository as the flow and hosting commands see it: its branches, git-flow config and location.
public interface RepositoryEntry {
    // the checked out branch; null when HEAD is detached
    @Nullable
    Branch getCurrentBranch();

    // the upstream of the current branch
    @Nullable
    Branch getTrackingBranch();

    // the upstream of the given branch (branch.<name>.remote/merge in the repository's config); null when none
    @Nullable
    default Branch getTrackingBranch(@NotNull Branch branch) {
        try (org.eclipse.jgit.lib.Repository repository = new org.eclipse.jgit.storage.file.FileRepositoryBuilder().findGitDir(getRoot()).build()) {
            String tracking = new org.eclipse.jgit.lib.BranchConfig(repository.getConfig(),
                    org.eclipse.jgit.lib.Repository.shortenRefName(branch.getFullName())).getTrackingBranch();
            return tracking != null ? Branch.of(tracking) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    // the git-flow configuration; null when git-flow is not set up
    @Nullable
    RefFilter getFlowConfig();

    // the working tree root
    @NotNull
    File getRoot();

    // the path of the repository below its root (ROOT for the root repository itself)
    @NotNull
    RepoPath getPath();

    // the entry sessions for this repository are opened with
    @NotNull
    ProjectEntry2 getRepository();
}
