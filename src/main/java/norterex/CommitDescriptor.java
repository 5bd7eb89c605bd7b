package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// The data of one commit: id, parents and message.
public final class CommitDescriptor {
    private final ObjectId2 id;
    private final List<ObjectId2> parents;
    private final String message;

    public CommitDescriptor(@NotNull RevCommit commit) {
        this.id = ObjectIds.of(commit);
        this.parents = new ArrayList<>();
        for (RevCommit parent : commit.getParents()) {
            parents.add(ObjectIds.of(parent));
        }
        this.message = commit.getFullMessage();
    }

    @NotNull
    public ObjectId2 getId() {
        return id;
    }

    @NotNull
    public List<ObjectId2> getParents() {
        return parents;
    }

    @NotNull
    public String getMessage() {
        return message;
    }
}
