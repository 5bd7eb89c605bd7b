package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Sets and removes the upstream (tracked) branch of a local branch: branch.<name>.remote/merge in the config.
public final class BranchTracker {

    // exactly one local branch selected in the full repository log
    public boolean canSetTracking(@NotNull RefState state, @Nullable EntryMode displayMode) {
        return isRepositoryView(displayMode) && state.getLocalBranches().size() == 1;
    }

    public boolean canStopTracking(@NotNull RefState state, @Nullable EntryMode displayMode) {
        return isRepositoryView(displayMode) && hasTrackedBranch(state);
    }

    public boolean hasTrackedBranch(@NotNull RefState state) {
        BranchListEntry local = getLocalBranch(state);
        return local != null && (local.getTrackedBranch() != null || local.getPushTarget() != null);  // or configured only
    }

    // The selected local branch tracks the selected remote branch, or the remote branch of the same name.
    public void setTracking(@NotNull RefState state, @NotNull CommandContext context) {
        BranchListEntry local = getLocalBranch(state);
        if (local == null) {
            return;
        }
        BranchRef2 upstream = state.getRemoteBranches().size() == 1 ? state.getRemoteBranches().get(0).getBranch()
                : sameName(context.getRepository(), local.getBranch().getShortName());
        if (upstream == null) {  // told on the window (thrown, it left the event loop)
            Dialogs.showError("Set Tracked Branch", "No remote branch selected", "Select the remote branch '" + local.getShortName() + "' should track.", true, context.getTarget());
            return;
        }
        Repository repository = context.getRepository();
        StoredConfig config = repository.getConfig();
        SetTrackingAction.track(config, local.getBranch().getShortName(), upstream.getName());  // as Branch > Set Tracking
        save(config);
    }

    public void stopTracking(@NotNull RefState state, @NotNull CommandContext context) {
        BranchListEntry local = getLocalBranch(state);
        if (local == null) {
            return;
        }
        StoredConfig config = context.getRepository().getConfig();
        String name = local.getBranch().getShortName();
        config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, name, ConfigConstants.CONFIG_KEY_REMOTE);
        config.unset(ConfigConstants.CONFIG_BRANCH_SECTION, name, ConfigConstants.CONFIG_KEY_MERGE);
        save(config);
    }

    private static boolean isRepositoryView(@Nullable EntryMode displayMode) {
        return displayMode == null || displayMode == EntryMode.STANDARD || displayMode == EntryMode.ALL;
    }

    @Nullable
    private static BranchListEntry getLocalBranch(@NotNull RefState state) {
        return state.getLocalBranches().size() == 1 ? state.getLocalBranches().get(0) : null;
    }

    // the remote branch with the name of the local branch, of the first remote that has one
    @Nullable
    private static BranchRef2 sameName(@NotNull Repository repository, @NotNull String name) {
        try {
            for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_REMOTES)) {
                if (ref.getName().endsWith("/" + name) && ref.getName().indexOf('/', Constants.R_REMOTES.length()) == ref.getName().length() - name.length() - 1) {
                    return BranchRef2.of(ref.getName());
                }
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        return null;
    }

    private static void save(@NotNull StoredConfig config) {
        try {
            config.save();
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }
}
