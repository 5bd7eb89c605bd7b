package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// Include Tracked Remote Branches of a log window: a check action adding (or taking away) the remote branches the
// shown local branches track to the roots of the log.
public final class MoveDragHandler extends MenuBuilder {
    @NotNull
    private final RootSelectorModel roots;

    public MoveDragHandler(@NotNull RootSelectorModel roots, @NotNull LogModel model) {
        super("Include Tracked Remote Branches");
        this.roots = roots;
    }

    @Override
    protected void perform() {
        roots.setOptionEnabled(!roots.isOptionEnabled());
        firePropertyChanged("Selected");
    }

    @Override
    public int getStyle() {
        return SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        return roots.isOptionEnabled();
    }
}
