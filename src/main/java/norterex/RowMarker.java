package norterex;

import org.jetbrains.annotations.NotNull;

// How a revision row is marked: its commit changed the file, or it only carries an older version of it.
public enum RowMarker {
    CHANGED, UNCHANGED;

    @NotNull
    public static RowMarker of(@NotNull FileCommit commit) {
        return commit.isChange() ? CHANGED : UNCHANGED;
    }
}
