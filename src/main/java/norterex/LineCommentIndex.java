package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The review comments on lines of files, by commit and file.
public final class LineCommentIndex {
    private final Map<GitObjectId, Map<RepoPath, List>> comments = new HashMap<>();

    // the comments on a file of a commit; created when missing if create is set, else null
    @Nullable
    public List getOrCreate(@NotNull GitObjectId commit, @NotNull RepoPath path, boolean create) {
        Map<RepoPath, List> byPath = comments.get(commit);
        if (byPath == null) {
            if (!create) {
                return null;
            }
            byPath = new HashMap<>();
            comments.put(commit, byPath);
        }
        List list = byPath.get(path);
        if (list == null && create) {
            list = new ArrayList();
            byPath.put(path, list);
        }
        return list;
    }

    // the commits that have comments
    @NotNull
    public Set<GitObjectId> keys() {
        return comments.keySet();
    }
}
