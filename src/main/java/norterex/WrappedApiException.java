package norterex;

import org.jetbrains.annotations.NotNull;

// Carries an ApiException3 through code that cannot declare it; unwrapped with getCause().
public class WrappedApiException extends RuntimeException {
    public WrappedApiException(@NotNull ApiException3 cause) {
        super(cause.getMessage(), cause);
    }
}
