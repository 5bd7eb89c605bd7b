package norterex;

// Actions that do nothing, for callers that need one where there is nothing to do.
public final class EmptyActions {
    public static final Runnable NO_OP = () -> {
    };
}
