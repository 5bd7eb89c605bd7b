package norterex;

import org.jetbrains.annotations.Nullable;

// The state a shell integration knows of a repository's working tree; none is known, so the log's commit menu
// leaves out the Bisect items it would show for it.
final class PlatformLookup {
    @Nullable
    static WorkingTreeState findShell(@Nullable ConnectionSettings root) {
        return null;
    }
}
