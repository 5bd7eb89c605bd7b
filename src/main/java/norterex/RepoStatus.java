package norterex;

import org.jetbrains.annotations.NotNull;

// The status of a repository's working tree and Index as scanned at one moment: its changed files.
public final class RepoStatus {
    @NotNull
    private final StatusTree entries;

    public RepoStatus(@NotNull StatusTree entries) {
        this.entries = entries;
    }

    @NotNull
    public StatusTree getEntries() {
        return entries;
    }
}
