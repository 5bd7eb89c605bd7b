package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Where hosting accounts keep their secrets (access tokens), by account key.
public interface AccountSettings {
    @Nullable
    String getSecret(@NotNull String key);

    // null or empty forgets the secret
    void setSecret(@NotNull String key, @Nullable String secret);
}
