package norterex;

import org.jetbrains.annotations.NotNull;

// The result of a PullRequestProviderPanel: an upstream remote is to be created for the branch the provider reported.
final class ProviderQueryResult implements PanelResult {
    final PullRequestProviderPanel panel;
    final BranchInfo branch;

    ProviderQueryResult(@NotNull PullRequestProviderPanel panel, @NotNull BranchInfo branch) {
        this.panel = panel;
        this.branch = branch;
    }
}
