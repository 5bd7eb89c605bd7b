package norterex;

import org.jetbrains.annotations.Nullable;

// Where a clone comes from: a repository URL, or the URL of a repository to convert.
public interface CloneSourceInfo {
    @Nullable
    CloneUrl getLocation();

    @Nullable
    CloneUrl getTarget();
}
