package norterex;

import org.eclipse.jgit.api.ResetCommand;
import org.jetbrains.annotations.NotNull;

// How far a reset goes: only HEAD (soft), also the Index (mixed), also the working tree (hard).
public enum ResetMode {
    SOFT,
    MIXED,
    HARD;

    @NotNull
    ResetCommand.ResetType toResetType() {
        return ResetCommand.ResetType.valueOf(name());
    }
}
