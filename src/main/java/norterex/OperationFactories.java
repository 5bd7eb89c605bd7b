/*
 * Builds a repository window's OperationFactory from its log chooser context, view options and
 * commit message history.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Creates the operation factory of a repository window.
final class OperationFactories {
    @NotNull
    static OperationFactory create(@NotNull LogChooserContext logChooser, @NotNull ViewOptions viewOptions, @NotNull CommitFilter preferenceEvents,
                                   @NotNull RepositoryHistoryStore history, @NotNull CommitMessageHistory messages) {
        return new OperationFactory(logChooser, viewOptions, messages);
    }
}
