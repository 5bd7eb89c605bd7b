package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The version an update check compares against.
public interface UpdateInfo {
    @Nullable
    Integer getBuildNumber();

    @NotNull
    String getVersionName();
}
