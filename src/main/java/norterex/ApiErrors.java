package norterex;

import org.jetbrains.annotations.NotNull;

// Turns checked failures (e.g. reading an SVN repository) into the failures shown to the user.
public final class ApiErrors {
    @NotNull
    public static ApiException3 wrap(@NotNull Exception e) {
        return new ApiException3(e);
    }
}
