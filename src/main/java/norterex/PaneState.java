package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A way the annotate view colours its rows (by text, by file, by detail); null colours are the view's own.
public abstract class PaneState {
    @Nullable
    public abstract Color getBackground(@NotNull ChangeRow row);

    @Nullable
    public abstract Color getForeground(@NotNull ChangeRow row);
}
