package norterex;

import org.jetbrains.annotations.NotNull;

// The listener of a ref tree that is not told anything: for trees whose events nobody follows.
public final class NullLogger {
    private static final NullLogger INSTANCE = new NullLogger();

    private NullLogger() {
    }

    @NotNull
    public static NullLogger dummy() {
        return INSTANCE;
    }
}
