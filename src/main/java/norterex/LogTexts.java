/*
 * Supplies the fixed tooltip texts of the repository-wide and selection log commands.
 */
package norterex;

// Tooltips of the Log commands.
public final class LogTexts {
    public static String getRepositoryTooltip() {
        return "Show the log of the whole repository.";
    }

    public static String getSelectionTooltip() {
        return "Show the log of the selected files or directories.";
    }
}
