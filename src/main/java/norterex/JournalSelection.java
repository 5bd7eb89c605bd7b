package norterex;

import org.jetbrains.annotations.NotNull;

// What an action of the journal is about to do with the selected commit: performed directly, or (when it
// needsPrompt) the user may choose between the action and opening the Log for the commit.
interface JournalSelection {
    boolean needsPrompt();

    // e.g. "edit the commit message", used in the question
    @NotNull
    String getActionName();

    // the label of the button that performs the action
    @NotNull
    String getIcon();

    void openLog();
}
