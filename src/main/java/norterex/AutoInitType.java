package norterex;

import org.jetbrains.annotations.NotNull;

// How SVN submodules are initialized without asking (setting "submoduleUpdate.svnAutoInit"): a snapshot of the
// current revision only, the complete history, or the complete history with tags.
public enum AutoInitType {
    snapshot("snapshot"),
    completely("completely"),
    completelyWithTags("completelyWithTags");

    // the value of the setting
    @NotNull
    public final String value;

    AutoInitType(@NotNull String value) {
        this.value = value;
    }
}
