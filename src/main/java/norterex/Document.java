package norterex;

import java.util.function.Supplier;

// Reads the current lines of both sides of a compare (on the UI thread); null when they are outdated or closed.
@FunctionalInterface
public interface Document extends Supplier<BlockHolder> {
}
