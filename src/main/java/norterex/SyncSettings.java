package norterex;

import org.eclipse.jgit.lib.BranchConfig.BranchRebaseMode;
import org.jetbrains.annotations.NotNull;

// The Synchronize preferences, read from the stored options: push or pull first, merge or rebase when pulling.
public final class SyncSettings {
    private final OptionStore options;

    public SyncSettings(@NotNull OptionStore options) {
        this.options = options;
    }

    public boolean isPushFirst() {
        return options.getBoolean("sync.pushFirst", true);
    }

    // null: the branch's settings decide (branch.<name>.rebase, pull.rebase), as for Pull and git pull (nothing sets sync.pullRebase)
    @org.jetbrains.annotations.Nullable
    public BranchRebaseMode getPullMode() {
        return options.getBoolean("sync.pullRebase", false) ? BranchRebaseMode.REBASE : null;
    }

    // what the checks before a sync need: whether the working trees must be clean (a rebasing pull needs it)
    public boolean getPreparationSettings() {
        return getPullMode() == BranchRebaseMode.REBASE;
    }

    // how the sync pushes
    @NotNull
    public PushSettings getSyncOptions() {
        return new PushSettings(Settings.getBoolean("push.tags", false), false);
    }
}
