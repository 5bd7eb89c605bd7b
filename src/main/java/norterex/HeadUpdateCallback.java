package norterex;

import org.jetbrains.annotations.NotNull;

// Brings the local head to the state a pull request integration starts from.
interface HeadUpdateCallback {
    void onHeadUpdate(@NotNull FetchMode fetchMode, @NotNull RepoHandle repo, @NotNull CancellationToken cancellation) throws ApiException;
}
