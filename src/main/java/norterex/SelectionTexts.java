/*
 * Fixed English labels for the two selection commands.
 */
package norterex;

// Labels of the selection commands.
public final class SelectionTexts {
    public static String getCommittableLabel() {
        return "Select Committable Files";
    }

    public static String getDirectoryLabel() {
        return "Select Directory";
    }
}
