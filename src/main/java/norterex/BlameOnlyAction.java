package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// The "Blame" button of the log perspective: shows the blame of the selected commit.
public final class BlameOnlyAction extends BlameButton {
    public BlameOnlyAction(@NotNull BlameView view, @NotNull String text, boolean primary, @NotNull BlameOnlyTrigger trigger,
                           @NotNull Composite parent) {
        super(text, primary, trigger, parent);
    }
}
