/*
 * Background step that reads the name and e-mail pair from EditAuthorDialog and submits an
 * EditAuthorOperation for the chosen commit to the action's executor, labelled Edit Author.
 */
package norterex;

class EditAuthorTask extends BackgroundAction {

    final EditAuthorDialog dialog;
    final CommitRow commit;

    final EditAuthorAction action;

    EditAuthorTask(
      final EditAuthorAction action,
      final EditAuthorDialog dialog,
      final CommitRow commit
    ) {
        this.action = action;
        this.dialog = dialog;
        this.commit = commit;
    }

    @Override
    protected void execute() {
        // This reads the dialog's saved pair, so the dialog must have saved its input before this
        // runs.
        final BlockResult newAuthor = dialog.getAuthor();
        action.context.getExecutor().runTask(
          new EditAuthorOperation(
            commit.getRepositoryRef().getSettings(),
            commit.getCommitId(),
            (String) newAuthor.getFirst(),
            (String) newAuthor.getSecond(),
            action.authorSource, action.console, action.progress
          ),
          new Operation("Edit Author")
        );
    }
}
