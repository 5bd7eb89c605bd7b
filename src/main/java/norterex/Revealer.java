package norterex;

import org.jetbrains.annotations.NotNull;

// Reveals commits (scrolls them into view and selects them) in a commit graph.
@FunctionalInterface
public interface Revealer {
    void reveal(@NotNull RevealRequest request);
}
