package norterex;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

// Overall status of a file, combining its index and working tree state.
public enum StatusCode {
    UNCHANGED("Unchanged"),
    MODIFIED("Modified"),
    MODIFIED_STAGED("Staged"),
    ADDED("Added"),
    REMOVED("Removed"),
    MISSING("Missing"),
    RENAMED("Renamed"),
    COPIED("Copied"),
    CONFLICT("Conflict"),
    UNVERSIONED("Untracked"),
    IGNORED("Ignored"),
    SKIPPED("Skipped");

    public static final Set<StatusCode> ALL = Collections.unmodifiableSet(EnumSet.allOf(StatusCode.class));
    // Files without changes that are still shown apart from the plain unchanged ones.
    public static final Set<StatusCode> SPECIAL_UNCHANGED = Collections.unmodifiableSet(EnumSet.of(IGNORED, SKIPPED));

    private final String displayName;

    StatusCode(String displayName) {
        this.displayName = displayName;
    }

    public static boolean isUnchanged(@Nullable StatusCode code) {
        return code == UNCHANGED || (code != null && SPECIAL_UNCHANGED.contains(code));
    }

    @Override
    public String toString() {
        return displayName;
    }
}
