package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// The "Blame (go deeper)" button below the blame pane.
public final class GoDeeperAction extends BlameButton {
    public GoDeeperAction(@NotNull BlameView view, @NotNull String text, boolean primary, @NotNull MenuBuilder action,
                          @NotNull Composite parent) {
        super(text, primary, action, parent);
    }
}
