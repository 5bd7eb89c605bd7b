package norterex;

import org.jetbrains.annotations.NotNull;

// Tells the graph builder to stop walking (e.g. after the number of commits the log shows).
interface LimitChecker {
    // sequence: the position of the commit in the walk (falling)
    boolean isLimitReached(@NotNull GitObjectId id, long sequence);
}
