/*
 * Holds the fixed English texts of the submodule commands as static getters on top of
 * MessagesBase. Most return a literal, a few build a question from a RepoPath, and callers such as
 * SubmoduleConfigurePage and UnregisterSubmoduleAction pass them straight into labels and dialogs.
 */
package norterex;

public class SubmoduleMessages extends MessagesBase {

    /**
     * Delegates, so the title always matches the URL label.
     */
    public static String getUrlTitle() {
        return getUrlLabel();
    }

    public static String getSetUrlTitle() {
        return "Set submodule URL";
    }

    public static String getUrlCustomizeHint() {
        return "You can customize the submodule's clone URL used in .git/config for your local setup.";
    }

    /**
     * Same text as getPullRepositoryLabel, but the two are separate literals; changing one leaves
     * the other as it is.
     */
    public static String getPullSingleTitle() {
        return "Pull submodule repository";
    }

    public static String getPullAllTitle() {
        return "Pull submodule repositories";
    }

    public static String getInitAllTitle() {
        return "Initialize all submodules";
    }

    public static String getAddedEntriesMessage() {
        return "Submodule entries will be added to .git/config. You may customize the URLs afterwards or pull immediately.";
    }

    public static String getConfiguredMessage() {
        return "Submodules have been configured.";
    }

    public static String getPullNextMessage() {
        return "You may now pull individual submodules or on the root directory to clone the configured repositories.";
    }

    public static String getRegisterTitle() {
        return "Register nested root as submodule";
    }

    public static String getSelectUrlMessage() {
        return "Select the URL for the submodule to register.";
    }

    /**
     * Uses path.getPath() for the text, unlike getResetQuestion, which concatenates the RepoPath
     * itself.
     */
    public static String getUnregisterQuestion(RepoPath path) {
        return "Do you want to unregister submodule '" + path.getPath() + "'?";
    }

    public static String getAdjustedFilesMessage() {
        return "All relevant files will be adjusted. Afterwards you will only need to perform a commit to finish the operation. To just skip the submodule from the working tree, use Deinit.";
    }

    /**
     * Used as the label of the URL field on SubmoduleConfigurePage.
     */
    public static String getUrlLabel() {
        return "URL";
    }

    public static String getSyncAllTitle() {
        return "Synchronize all submodules";
    }

    public static String getSyncQuestion(RepoPath path) {
        return "Synchronize submodule '" + PathFormat.format(path) + "'";
    }

    public static String getUpdatedEntriesMessage() {
        return "Submodule entries will be updated in .git/config. You may customize the URLs afterwards or pull immediately.";
    }

    public static String getUpdatedEntryMessage() {
        return "The submodule entry will be updated in .git/config. You may customize the URL afterwards or pull immediately.";
    }

    public static String getSyncTitle() {
        return "Synchronize";
    }

    /**
     * Same text as getPullAllTitle, also kept as its own literal.
     */
    public static String getPullRepositoriesLabel() {
        return "Pull submodule repositories";
    }

    public static String getPullRepositoryLabel() {
        return "Pull submodule repository";
    }

    public static String getResetQuestion(RepoPath path) {
        // Concatenation calls RepoPath.toString; a null path puts the word null into the question.
        return "Do you want to reset submodule '" + path + "' to the commit registered in the repository?";
    }

    public static String getResetMessage() {
        return "The corresponding commit will be checked out, so the submodule content will match the content of the registered commit.";
    }

    /**
     * Used by UnregisterSubmoduleAction for its confirmation question.
     */
    public static String getDeinitQuestion(RepoPath path) {
        return "Do you want to deinit submodule '" + path.getPath() + "'?";
    }

    public static String getDeinitMessage() {
        // Embeds MessagesBase.getUnregisterLabel(), so that label's current text appears inside
        // this message.
        return "The submodule will be skipped from the working tree. To get rid from the (remote) repository, you have to use " + MessagesBase.getUnregisterLabel() + " instead.";
    }
}
