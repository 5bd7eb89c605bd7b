/*
 * Settings a refresh scan reads: its scope and two boolean switches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RefreshOptions {
    @NotNull
    public RefreshMode getScope();

    public boolean isIncludeUntracked();

    public boolean isFullScan();
}
