package norterex;

import org.jetbrains.annotations.NotNull;

// The Output view of a repository window (the log of the Git commands run).
public interface OutputView {
    // The action that clears the output.
    @NotNull
    MenuBuilder getClearAction();

    // starts (or continues) the section of the given command
    @NotNull
    OutputHandle open(@NotNull OutputKey key);
}
