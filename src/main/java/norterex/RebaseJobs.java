package norterex;

import org.jetbrains.annotations.NotNull;

// Creates the repository jobs of the rebase actions.
public final class RebaseJobs {
    @NotNull
    public static RebaseJob createJob(@NotNull GitObjectId commit, @NotNull ConnectionSettings repository, @NotNull RebaseOptions options,
                                      @NotNull CertificateStore window) {
        return new RebaseJob(commit, repository, options);
    }
}
