package norterex;

import org.jetbrains.annotations.NotNull;

// The journal of views that record no entries for their commits (e.g. the commit list of a commit chooser).
public final class RefPolicy {
    // has no entries and keeps none
    public static final Journal DEFAULT = new Journal() {
        @Override
        public synchronized void add(@NotNull ObjectId2 commit, @NotNull JournalEntry entry) {
        }
    };

    private RefPolicy() {
    }
}
