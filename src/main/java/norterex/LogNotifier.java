package norterex;

import org.jetbrains.annotations.NotNull;

// Told about the graphs built for a log: whether the log takes a partial graph for its state, and that its graph changed.
interface LogNotifier {
    boolean accepts(@NotNull LogState state);

    void notifyChanged();
}
