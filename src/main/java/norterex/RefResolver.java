package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Places refs on the commits of a partial graph (e.g. a path history): each ref goes to the first commit of the
// graph on the first-parent line of its tip.
final class RefResolver {
    @NotNull
    static MultiMap resolve(@NotNull Set ids, @NotNull MultiMap refs, @NotNull CommitDispatcher dispatcher) {
        MultiMap result = MultiMap.newInstance();
        dispatcher.runQuery(reader -> {
            for (Object tip : refs.keySet()) {
                GitObjectId id = (GitObjectId) tip;
                Set<GitObjectId> seen = new HashSet<>();
                while (id != null && !ids.contains(id) && seen.add(id)) {
                    CommitWithParents commit = reader.getCommit(id);
                    id = commit != null && commit.getParents().length > 0 ? commit.getParents()[0] : null;
                }
                if (id != null && ids.contains(id)) {
                    result.putAll(id, refs.get(tip));
                }
            }
        });
        return result;
    }
}
