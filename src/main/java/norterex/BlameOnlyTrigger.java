package norterex;

import org.jetbrains.annotations.NotNull;

// Switches the blame window from the log to the blame perspective, at the line selected in the log.
public final class BlameOnlyTrigger extends MenuBuilder {
    @NotNull
    private final BlameView view;

    public BlameOnlyTrigger(@NotNull BlameView view) {
        super("Blame");
        this.view = view;
    }

    @Override
    protected void performAction() {
        view.getModel().setMode(ViewMode.blame);
    }
}
