/*
 * Selection task scheduled by CommitAction.commitInState. Once changes are selected, it opens the
 * state commit dialog for the stored repository and state, passing the action's message history
 * and the stored state hint as the template id.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class StateCommitAction extends CommitSelectionTask {

    final RepoState state;

    final Set repositories;

    final String stateHint;

    final CertificateStore context;

    final CommitAction action;

    StateCommitAction(CommitAction action, ToolItem item, RefreshOptions options, RepoState state, Set repositories, String stateHint, CertificateStore context) {
        super(
                item,
                options
        );
        this.action = action;

        this.state = state;
        this.repositories = repositories;
        this.stateHint = stateHint;
        this.context = context;
    }

    @Override
    protected void onChangesSelected(@NotNull StatusEntryList statusEntries, @Nullable String hint, @Nullable CommitChecks checks) {
        if (statusEntries == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }

        // Takes the first repository of the set; commitInState schedules this task only when the
        // set holds exactly one repository.
        this.action.openStateCommitDialog(
                this.state,
                statusEntries,
                (RepoModel) this.repositories.iterator().next(),
                hint,
                checks,
                this.action.commitContext,
                this.stateHint,
                this.context
        );
    }
}
