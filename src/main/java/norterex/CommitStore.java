package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The commits the blame window's views show, read once per repository and commit and kept for the window's life.
public final class CommitStore {
    private final Map<String, CommitDescriptor> commits = new HashMap<>();

    @NotNull
    public synchronized CommitDescriptor get(@NotNull RepoContext2 repository, @NotNull ObjectId2 commit) throws ApiException3 {
        String key = repository.getDirectory() + ":" + commit.getName();
        CommitDescriptor descriptor = commits.get(key);
        if (descriptor == null) {
            descriptor = repository.readCommit(commit);
            commits.put(key, descriptor);
        }
        return descriptor;
    }
}
