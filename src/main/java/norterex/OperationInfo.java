package norterex;

import org.jetbrains.annotations.NotNull;

// Describes an operation about to run on files: its title, shown while it runs and in its result.
public final class OperationInfo {
    private final String title;

    public OperationInfo(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
