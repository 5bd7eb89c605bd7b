package norterex;

import org.jetbrains.annotations.NotNull;

// What the push dialog was confirmed with.
public final class PushDialogResult {
    private final PushOptions options;

    public PushDialogResult(@NotNull PushOptions options) {
        this.options = options;
    }

    @NotNull
    public PushOptions getOptions() {
        return options;
    }
}
