package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Where the UI callbacks of the application run: its display.
public final class Callbacks {
    @NotNull
    public static Display getDefault() {
        return Resolver.getDisplay();
    }
}
