/*
 * Supplies the fixed menu label, window title and description text for the command that shows a
 * selected file's changes.
 */
package norterex;

// Labels of the Show Changes command.
public final class ShowChangesTexts {
    public static String getLabel() {
        return "Show Changes";
    }

    public static String getTitle() {
        return "Changes";
    }

    public static String getDescription() {
        return "Show the changes of the selected file in a separate window.";
    }
}
