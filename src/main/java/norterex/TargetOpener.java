package norterex;

import org.jetbrains.annotations.Nullable;

// Opens a command line target: a path, or a git://, norterex:// ... URL.
public interface TargetOpener {
    void openTarget(@Nullable String target);
}
