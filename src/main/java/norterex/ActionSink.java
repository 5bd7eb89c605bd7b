package norterex;

import org.jetbrains.annotations.NotNull;

// Registers actions in a lookup, decorated (name, icon, tooltip) by an ActionDecorator.
public class ActionSink {
    private final ChainedActionLookup lookup;
    private final ActionDecorator decorator;

    public ActionSink(@NotNull ChainedActionLookup lookup, @NotNull ActionDecorator decorator) {
        this.lookup = lookup;
        this.decorator = decorator;
    }

    // a sink with its own, empty lookup
    public ActionSink(@NotNull ActionDecorator decorator) {
        this(new ChainedActionLookup(), decorator);
    }

    public void register(@NotNull ActionKey key, @NotNull MenuBuilder action) {
        lookup.registerConfigured(key, action, decorator);
    }

    @NotNull
    public ChainedActionLookup getLookup() {
        return lookup;
    }

    @NotNull
    public ActionDecorator getDecorator() {
        return decorator;
    }
}
