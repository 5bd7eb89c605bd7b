package norterex;

import org.jetbrains.annotations.NotNull;

// The output log of a merge: the log's name and the command source the merge runs from.
public final class MergeLog {
    private final StringBuilder text = new StringBuilder();

    private MergeLog() {
    }

    @NotNull
    public static MergeLog of(@NotNull String name, @NotNull CommandSource source) {
        return new MergeLog();
    }

    public synchronized void append(@NotNull String line) {
        text.append(line).append('\n');
    }
}
