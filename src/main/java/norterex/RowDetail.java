package norterex;

import org.jetbrains.annotations.NotNull;

// The loaded details (message, author) of the commit of a revision row.
public final class RowDetail {
    private RowDetail() {
    }

    @NotNull
    public static RowDetail of(@NotNull CommitDescriptor details) {
        return new RowDetail();
    }
}
