package norterex;

import org.jetbrains.annotations.NotNull;

// One option a ViewOptionSelector offers, shown with its label.
public final class ViewOption {
    private final String label;

    ViewOption(@NotNull String label) {
        this.label = label;
    }

    @NotNull
    public String getLabel() {
        return label;
    }
}
