package norterex;

import org.jetbrains.annotations.NotNull;

// Told when a merge started from the log has finished, to refresh what shows the merged refs.
public interface MergeSink {
    void mergeFinished(@NotNull RefState mergedState);
}
