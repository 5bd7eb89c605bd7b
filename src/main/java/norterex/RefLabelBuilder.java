package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Builds the ref labels of a Mercurial log row: their texts and their colors from the graph's coloring.
final class RefLabelBuilder {
    @NotNull
    private final RefGraphViewModel model;
    private boolean initialized;

    RefLabelBuilder(@NotNull RefGraphViewModel model) {
        this.model = model;
    }

    // the working copy's head gets an arrow
    @NotNull
    String getText(@NotNull RefEntry ref, @NotNull String name) {
        return ref.isHead() ? "\u2192 " + name : name;
    }

    // the colors are created for the display of the first label
    @NotNull
    Color getColor(@NotNull RefEntry ref, @NotNull Display display) {
        if (!initialized) {
            model.initialize(display);
            initialized = true;
        }
        return model.getColors().getLabelColor(ref);
    }
}
