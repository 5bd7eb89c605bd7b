package norterex;

import org.jetbrains.annotations.NotNull;

// The setup of a working tree scan of one repository: the opened repository, the Git environment and the scan's parameters.
public class ScanConfig {
    @NotNull
    private final RepoContext2 context;
    @NotNull
    private final GitEnvironment profile;
    @NotNull
    private final ScanParams params;

    public ScanConfig(@NotNull RepoContext2 context, @NotNull GitEnvironment profile, @NotNull ScanParams params) {
        this.context = context;
        this.profile = profile;
        this.params = params;
    }

    @NotNull
    public RepoContext2 getContext() {
        return context;
    }

    @NotNull
    public GitEnvironment getProfile() {
        return profile;
    }

    @NotNull
    public ScanParams getParams() {
        return params;
    }

    // whether the scan looks for untracked files besides the tracked ones
    public boolean shouldTrack() {
        return params.isUntracked();
    }
}
