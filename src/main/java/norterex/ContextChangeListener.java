/*
 * Forwards every settings-change event to the owning panel's outgoing panel as a context change.
 * The set of changed settings is only null-checked and is never read.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class ContextChangeListener implements ChangeHandler {
    final RepositoryPanel owner;

    ContextChangeListener(RepositoryPanel owner) {
        this.owner = owner;
    }

    @Override
    public void event(@NotNull Set settingsByFilter) {
        if (settingsByFilter == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.owner.outgoingPanel.contextChanged();
        }
    }
}
