/*
 * Fixed strings for the Cherry-Pick command; getLocalizedTitle and getTitle return identical text,
 * and nothing here is translated.
 */
package norterex;

// Labels of the Cherry-Pick command.
public final class CherryPickTexts {
    public static String getLocalizedTitle() {
        return "Cherry-Pick";
    }

    public static String getTitle() {
        return "Cherry-Pick";
    }

    public static String getDescription() {
        return "Apply the changes of the selected commits to the current branch.";
    }
}
