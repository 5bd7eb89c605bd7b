package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The refs a log can show (branches, tags, stashes, categories like "Stashes" or a remote) and the commits each points to.
public class CommitGraph extends NodeLookup {
    private final Map<RefKey, Set<GitObjectId>> commits = new LinkedHashMap<>();
    private final Map<RefKey, Set<RefKey>> children = new LinkedHashMap<>();
    // the branch of a ref: a Git branch (BranchRef2) or the name of a Mercurial branch
    private final Map<RefKey, RefName> branches = new LinkedHashMap<>();
    private final Set<RefKey> visible = new HashSet<>();

    // a category (a group of refs), shown even without refs
    public void addCategory(@NotNull RefKey category) {
        commits.computeIfAbsent(category, k -> new LinkedHashSet<>());
        children.computeIfAbsent(category, k -> new LinkedHashSet<>());
    }

    // a ref pointing to the commit, listed below its category
    public void addRef(@NotNull RefKey key, @NotNull GitObjectId commit, @Nullable RefKey category, boolean isVisible, @Nullable RefName ref) {
        commits.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(commit);
        if (category != null) {
            addCategory(category);
            children.get(category).add(key);
            commits.get(category).add(commit);
        }
        if (ref != null) {
            branches.put(key, ref);
        }
        if (isVisible) {
            visible.add(key);
        }
    }

    // a further commit of the ref (e.g. the one of its tracked branch)
    public void addBranchRef(@NotNull RefKey key, @NotNull GitObjectId commit, @NotNull RefName ref, boolean isVisible) {
        commits.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(commit);
        branches.putIfAbsent(key, ref);
        if (isVisible) {
            visible.add(key);
        }
    }

    @NotNull
    public Set<RefKey> getRefKeys() {
        return Collections.unmodifiableSet(commits.keySet());
    }

    @NotNull
    public Set<GitObjectId> getCommitsFor(@NotNull RefKey key) {
        Set<GitObjectId> set = commits.get(key);
        return set != null ? Collections.unmodifiableSet(set) : Collections.emptySet();
    }

    @NotNull
    public Set<GitObjectId> getCommits(@NotNull RefKey key) {
        return getCommitsFor(key);
    }

    // the key itself and, for a category, the refs below it
    @NotNull
    public Set<RefKey> getRelatedKeys(@NotNull RefKey key) {
        Set<RefKey> result = new LinkedHashSet<>();
        result.add(key);
        Set<RefKey> below = children.get(key);
        if (below != null) {
            result.addAll(below);
        }
        return result;
    }

    // the (first) commit the ref points to; null when the graph does not know the ref
    @Nullable
    public GitObjectId findRef(@NotNull RefKey key) {
        Set<GitObjectId> set = commits.get(key);
        return set == null || set.isEmpty() ? null : set.iterator().next();
    }

    // the commit the ref stands for in the graph (as findRef)
    @Nullable
    public GitObjectId commitFor(@NotNull RefKey key) {
        return findRef(key);
    }
}
