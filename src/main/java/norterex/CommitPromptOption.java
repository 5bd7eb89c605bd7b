/*
 * Resumes a commit after the merge staged-only prompt, carrying whether to push; option 8
 * continues as is, option 4 first switches to including local changes, and any other option stops.
 */
package norterex;

class CommitPromptOption extends BackgroundAction {
    final boolean pushAfter;
    final CommitDialog dialog;

    CommitPromptOption(CommitDialog cd, boolean z) {
        dialog = cd;
        pushAfter = z;
    }

    @Override
    protected void perform() {
        dialog.doCommit(pushAfter);
    }

    @Override
    public void handleOption(int option) {
        if (option == 8) {
            perform();
        } else if (option == 4) {
            dialog.includeLocalChanges = true;
            perform();
        }
    }
}
