package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public interface CommitInfo {
    // the commit's id
    @NotNull
    GitObjectId getNodeId();

    // the commit's local revision number
    int getRevisionNumber();

    // reads the fields after a "commit" tag: the revision number, then the node id
    @NotNull
    static CommitInfo read(@NotNull RecordReader reader) throws IOException {
        int revision = reader.readInt();
        GitObjectId id = reader.readNodeId();
        if (id == null) {
            throw new IOException("Missing node id of revision " + revision);
        }
        return new Read(id, revision);
    }

    record Read(@NotNull GitObjectId getNodeId, int getRevisionNumber) implements CommitInfo {
    }
}
