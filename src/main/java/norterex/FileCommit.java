package norterex;

import org.jetbrains.annotations.NotNull;

// A commit of a file's history: its loaded details and the commit whose version of the file it has (itself when it
// changed the file, else the nearest ancestor that did).
public final class FileCommit {
    @NotNull
    private final CommitDescriptor details;
    @NotNull
    private final GitObjectId mappedId;

    public FileCommit(@NotNull CommitDescriptor details, @NotNull GitObjectId mappedId) {
        this.details = details;
        this.mappedId = mappedId;
    }

    @NotNull
    public CommitDescriptor getDetails() {
        return details;
    }

    @NotNull
    public GitObjectId getMappedId() {
        return mappedId;
    }

    // whether the commit changed the file
    public boolean isChange() {
        return mappedId.equals(details.getId());
    }
}
