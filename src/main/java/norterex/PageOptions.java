package norterex;

import org.jetbrains.annotations.Nullable;

// Options of the setup wizard: a message shown above the pages (e.g. why the setup is needed).
public final class PageOptions {
    private final String message;

    public PageOptions(@Nullable String message) {
        this.message = message;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
