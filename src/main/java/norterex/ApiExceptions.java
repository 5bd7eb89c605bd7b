package norterex;

import org.jetbrains.annotations.NotNull;

// Turns other failures into the ApiException3 the UI reports.
public final class ApiExceptions {
    @NotNull
    public static ApiException3 wrap(@NotNull Throwable e) {
        return e instanceof ApiException3 ? (ApiException3) e : new ApiException3(e);
    }
}
