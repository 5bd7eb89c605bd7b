package norterex;

import java.util.List;

// The in-line changes of all difference blocks of a compare.
public final class BlockChanges {
    private final List<BlockChange> changes;

    public BlockChanges(List<BlockChange> changes) {
        this.changes = changes;
    }

    public List<BlockChange> getChanges() {
        return changes;
    }
}
