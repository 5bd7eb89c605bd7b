package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The comments at the lines of a file's changes: those on the file's diff, and the actions for a line of its new
// state (index from 0).
public interface CaretPolicy {
    @NotNull
    List collectFor(@NotNull TreeDiff diff);

    boolean onItem(@NotNull Object item, int index, @NotNull MenuHolder holder);
}
