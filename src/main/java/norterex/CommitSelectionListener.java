/*
 * Empties the diff cache on every event, whatever set of changes the event reports.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CommitSelectionListener implements EventListener {
    final JournalContext context;
    final DiffCache target;

    CommitSelectionListener(JournalContext context, DiffCache target) {
        this.context = context;
        this.target = target;
    }

    @Override
    public void event(@NotNull Set changed) {
        this.target.clear();
    }
}
