package norterex;

import org.jetbrains.annotations.NotNull;

// Turns texts into menu and button labels.
public final class MenuLabels {
    // the text as shown literally in a menu: '&' would start a mnemonic, so it is doubled
    @NotNull
    public static String translate(@NotNull String text) {
        return text.replace("&", "&&");
    }

    // the label of a menu item that opens a dialog
    @NotNull
    public static String toMenuLabel(@NotNull String text) {
        return translate(text) + "...";
    }

    @NotNull
    public static String getOkLabel() {
        return "OK";
    }

    // the label of the button that confirms a choice
    @NotNull
    public static String getConfirmLabel() {
        return "Continue";
    }

    // the label of the button that closes a dialog without a choice to confirm
    @NotNull
    public static String close() {
        return "Close";
    }

    @NotNull
    public static String getCancelLabel() {
        return "Cancel";
    }

    // a translated label for a menu or tooltip
    @NotNull
    public static String label(@NotNull String text) {
        return translate(text);
    }

    @NotNull
    public static String get(@NotNull String text) {
        return label(text);
    }

    @NotNull
    public static String getLabel(@NotNull String text) {
        return label(text);
    }

    @NotNull
    public static String of(@NotNull String text) {
        return label(text);
    }

    @NotNull
    public static String text(@NotNull String text) {
        return label(text);
    }
}
