package norterex;

import org.jetbrains.annotations.Nullable;

// Knows the Git user of a repository (user.name of its configuration).
public interface UserContext {
    @Nullable
    String getUserName();
}
