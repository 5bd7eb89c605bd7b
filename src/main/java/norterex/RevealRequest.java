package norterex;

import org.jetbrains.annotations.NotNull;

// A request to reveal (scroll to and select) commits in the log, as a ref selection.
public final class RevealRequest {
    private final RefSelection selection;

    public RevealRequest(@NotNull RefSelection selection) {
        this.selection = selection;
    }

    @NotNull
    public RefSelection getSelection() {
        return selection;
    }
}
