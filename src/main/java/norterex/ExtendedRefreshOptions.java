/*
 * Each session it opens combines the caller's flags with the constructor's extra flags by bitwise
 * OR, so the extra flags are always set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Refresh options that pass session flags (ClientSession.MUST_EXIST / BACKGROUND).
public class ExtendedRefreshOptions extends RefreshOptions2 {
    private final int extraFlags;

    public ExtendedRefreshOptions(int extraFlags) {
        this.extraFlags = extraFlags;
    }

    @NotNull
    public ClientSession open(@NotNull ProjectEntry2 entry, int flags) {
        return new ClientSession(entry, flags | extraFlags);
    }
}
