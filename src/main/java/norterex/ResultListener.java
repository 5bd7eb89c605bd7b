package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Told when a request made for the user (e.g. verifying an access token) failed, to show the problem.
public interface ResultListener {
    void showError(@NotNull String message, @Nullable String details);
}
