package norterex;

import org.jetbrains.annotations.NotNull;

// The stash settings of a repository window (how Stash All and applying stashes behave).
public interface StashOptions {
    // which files Save Stash takes along by default; git's own default (tracked changes only) unless the settings say otherwise
    @NotNull
    default StashMode getStashMode() {
        return StashMode.TRACKED;
    }
}
