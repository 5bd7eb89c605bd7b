/*
 * Contract for code that is handed one TreeEntryChange at a time.
 */
package norterex;

public interface ChangedPathHandler {
    void handleChangedPath(TreeEntryChange changedPath);
}
