package norterex;

import org.jetbrains.annotations.NotNull;

// How the user chose to initialize an SVN submodule: from which spec, only a snapshot of the revision or the history,
// and whether it is updated (pulled) right away.
public final class SubmoduleInitOptions {
    private final SubmoduleSpec spec;
    private final boolean snapshot;
    private final boolean pull;

    public SubmoduleInitOptions(@NotNull SubmoduleSpec spec, boolean snapshot, boolean pull) {
        this.spec = spec;
        this.snapshot = snapshot;
        this.pull = pull;
    }

    @NotNull
    public SubmoduleSpec getSpec() {
        return spec;
    }

    public boolean isSnapshot() {
        return snapshot;
    }

    public boolean shouldPull() {
        return pull;
    }
}
