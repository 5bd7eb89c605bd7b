package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class NodeRef
extends ModelRefBase {
    public static Set pathsOf(Collection nodes) {
        HashSet<RepoPath> paths = new HashSet<RepoPath>();
        for (NodeRef nodeRef : (Collection<NodeRef>)nodes) {
            paths.add(nodeRef.getPath());
        }
        return paths;
    }

    public NodeRef(@NotNull RepoModel model, @NotNull RepoPath path) {
        super(model, path);
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
    }
}
