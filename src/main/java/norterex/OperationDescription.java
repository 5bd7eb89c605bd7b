package norterex;

import org.jetbrains.annotations.NotNull;

// The title a background operation is shown and logged with.
public final class OperationDescription {
    private final String title;

    public OperationDescription(@NotNull String title) {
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
