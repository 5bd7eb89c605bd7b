package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Base of what gives the commits of a graph layout a priority (lower first) and an order; null means none.
abstract class GraphPriorityProvider {
    @NotNull
    protected final GraphLayoutContext handler;

    protected GraphPriorityProvider(@NotNull GraphLayoutContext handler) {
        this.handler = handler;
    }

    public boolean isEnabled() {
        return handler.isBranchPriorityEnabled();
    }

    @Nullable
    public Integer getPriority(Object item) {
        return null;
    }

    @Nullable
    public Integer getOrder(Object item) {
        return null;
    }
}
