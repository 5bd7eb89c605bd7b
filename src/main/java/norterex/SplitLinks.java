package norterex;

import org.jetbrains.annotations.NotNull;

// Links a content panel to the split state describing its content changes.
public final class SplitLinks {
    // the panel lays itself out whenever the state changes; returns the state to attach further sinks
    @NotNull
    public static SplitState link(@NotNull ContainerComposite panel, @NotNull SplitState state) {
        return state.attach(() -> {
            if (!panel.isDisposed()) {
                panel.layout(true);
            }
        });
    }
}
