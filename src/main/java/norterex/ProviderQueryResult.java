package norterex;

import org.jetbrains.annotations.NotNull;

// The result of a PullRequestProviderPanel: an upstream remote is to be created for the branch the provider reported.
final class ProviderQueryResult implements PanelResult {
    ProviderQueryResult(@NotNull PullRequestProviderPanel panel, @NotNull BranchInfo branch) {
    }
}
