package norterex;

import org.jetbrains.annotations.NotNull;

// Ties the checked refs of a log window's branch tree to the roots of its log.
public final class ConfigHelper {
    // model's selected refs follow the refs of state
    public static void attach(@NotNull ConfigState state, @NotNull RootSelectorModel model) {
        state.addListener(source -> model.setSelectedRefs(state.getRefs()));
    }
}
