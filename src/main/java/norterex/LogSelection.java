package norterex;

import org.jetbrains.annotations.Nullable;

public class LogSelection {
    public static final LogSelection EMPTY = new LogSelection(null, null);
    private final RefLabel source;
    private final RefKey branch;

    public LogSelection(@Nullable RefLabel commit, @Nullable RefKey branch) {
        this.source = commit;
        this.branch = branch;
    }

    @Nullable
    public RefLabel getSource() {
        return this.source;
    }

    @Nullable
    public RefKey getBranch() {
        return this.branch;
    }
}
