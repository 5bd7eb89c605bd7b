package norterex;

import org.jetbrains.annotations.NotNull;

// Helpers for menu and button labels.
public final class LabelUtil {
    // label of an item that opens a dialog
    public static String withEllipsis(@NotNull String label) {
        return label.endsWith("...") ? label : label + "...";
    }
}
