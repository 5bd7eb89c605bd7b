package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Creates the shared parts the annotate views are built from: their fonts and colours.
public final class ElementFactory {
    @NotNull
    private final UiResources resources;

    public ElementFactory(@NotNull UiResources resources) {
        this.resources = resources;
    }

    @NotNull
    public PaletteManager createPaletteManager(@NotNull Display display) {
        return new PaletteManager(display);
    }

    @NotNull
    public UiResources getResources() {
        return resources;
    }
}
