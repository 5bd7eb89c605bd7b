package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Collects the refs the ref processors (e.g. the pull request providers) want to show in their own groups of a branch tree.
public class RefGroupCollector {
    private final Map<Object, List<BranchRef>> refsByGroup = new LinkedHashMap<>();

    // the group shows even without refs
    public void addGroup(@NotNull RefGroup group) {
        refsByGroup.computeIfAbsent(group, g -> new ArrayList<>());
    }

    public void addRef(@NotNull RefGroup group, @NotNull BranchRef ref) {
        refsByGroup.computeIfAbsent(group, g -> new ArrayList<>()).add(ref);
    }

    // the ref belongs to the group of the key
    public void add(@NotNull RefGroupKey key, @NotNull BranchRef ref) {
        refsByGroup.computeIfAbsent(key, g -> new ArrayList<>()).add(ref);
    }

    // the groups (RefGroup or RefGroupKey), in the order they were added
    @NotNull
    public List<Object> getGroups() {
        return new ArrayList<>(refsByGroup.keySet());
    }

    @NotNull
    public List<BranchRef> getRefs(@NotNull Object group) {
        List<BranchRef> refs = refsByGroup.get(group);
        return refs != null ? Collections.unmodifiableList(refs) : Collections.emptyList();
    }
}
