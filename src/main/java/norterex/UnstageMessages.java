/*
 * Fixed English texts for the unstage flow, read by UnstageHandler for the empty-result warning
 * and the confirmation dialog; each getter returns a literal.
 */
package norterex;

public class UnstageMessages extends CommonMessages {

    public static String getRevertTitle() {
        return "Revert staged changes from the Index to the working tree";
    }

    public static String getSelectFilesMessage() {
        return "Select the files to unstage from the Index.";
    }

    public static String getUnstageTitle() {
        return "Unstage";
    }

    public static String getNoFilesMessage() {
        return "No files found that could be unstaged.";
    }

    public static String getNoStagedMessage() {
        return "Could not find files with staged changes.";
    }
}
