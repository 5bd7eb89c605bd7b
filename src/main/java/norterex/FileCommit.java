package norterex;

import org.jetbrains.annotations.NotNull;

// A commit of a file's history: its loaded details and the commit whose version of the file it has (itself when it
// changed the file, else the nearest ancestor that did).
public final class FileCommit {
    @NotNull
    private final CommitDescriptor details;
    @NotNull
    private final ObjectId2 mappedId;

    public FileCommit(@NotNull CommitDescriptor details, @NotNull ObjectId2 mappedId) {
        this.details = details;
        this.mappedId = mappedId;
    }

    @NotNull
    public CommitDescriptor getDetails() {
        return details;
    }

    @NotNull
    public ObjectId2 getMappedId() {
        return mappedId;
    }

    // whether the commit changed the file
    public boolean isChange() {
        return mappedId.equals(details.getId());
    }
}
