package norterex;

import org.jetbrains.annotations.NotNull;

// Texts of the commit dialog.
public final class UiTexts {
    // the title of the update dialogs
    @NotNull
    public static String getUpdateTitle() {
        return UpdateInstaller.title;
    }

    @NotNull
    public static String commitTitle() {
        return "Commit";
    }

    @NotNull
    public static String commitLabel() {
        return "Commit";
    }

    @NotNull
    public static String amendLabel() {
        return "Amend last commit";
    }
}
