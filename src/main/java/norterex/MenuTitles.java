/*
 * Supplies fixed English strings: the titles of the main menus, of the window-closing command and
 * of the avatars settings page, with that page's label and description. Every method returns a
 * string literal and reads no state, so callers can use them in any order and always get the same
 * text. The returned text goes by the code rather than the getter name: getMainTitle gives
 * "Repository", getFileTitle "Edit", getIndexTitle "Local" and getLogTitle "Query".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Titles of the main menus and of a few settings pages.
public final class MenuTitles {
    @NotNull
    public static String getMainTitle() {
        return "Repository";
    }

    @NotNull
    // the title of closing a window: exiting the application when forced, else closing the window
    public static String titleFor(boolean exit) {
        // titleFor(true) goes through getExitTitle and yields "Exit"; titleFor(false) yields the
        // literal "Close".
        return exit ? getExitTitle() : "Close";
    }

    /**
     * titleFor(true) returns this too, so the exit title and the forced-close title are always the
     * same text.
     */
    public static String getExitTitle() {
        return "Exit";
    }

    @NotNull
    public static String getPullRequestTitle() {
        return "Pull Request";
    }

    @NotNull
    public static String getFileTitle() {
        return "Edit";
    }

    @NotNull
    public static String getViewTitle() {
        return "View";
    }

    // the blame window's menu of the changes of the shown file
    @NotNull
    public static String getChangeTitle() {
        return "Change";
    }

    @NotNull
    public static String getRemoteTitle() {
        return "Remote";
    }

    @NotNull
    public static String getIndexTitle() {
        return "Local";
    }

    @NotNull
    public static String getBranchTitle() {
        return "Branch";
    }

    @NotNull
    public static String getSubmodulesTitle() {
        return "Submodule";
    }

    @NotNull
    public static String getLogTitle() {
        return "Query";
    }

    @NotNull
    public static String getDiffTitle() {
        return "Changes";
    }

    @NotNull
    public static String getToolsTitle() {
        return "Tools";
    }

    @NotNull
    public static String getWindowTitle() {
        return "Window";
    }

    @NotNull
    public static String getHelpTitle() {
        return "Help";
    }

    @NotNull
    public static String getPrivacy() {
        return "Privacy";
    }

    @NotNull
    public static String getAvatarsTitle() {
        return "Avatars";
    }

    @NotNull
    public static String getAvatarsLabel() {
        return "Show avatars of commit authors";
    }

    @NotNull
    public static String getAvatarsDescription() {
        return "Avatars are looked up by the authors' e-mail addresses. Only a hash of the e-mail address is sent to the avatar service.";
    }
}
