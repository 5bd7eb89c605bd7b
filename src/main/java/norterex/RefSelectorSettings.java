package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The filters of a branch selection (e.g. the root selector dialog) that the branch tree asks which groups to show.
public class RefSelectorSettings {
    private final List<BranchFilter> filters = new ArrayList<>();

    public void addFilter(@NotNull BranchFilter filter) {
        filters.add(filter);
    }

    // false when a filter rejects the group; filters without an opinion do not count
    public boolean accepts(@NotNull RefGroupKey key) {
        for (BranchFilter filter : filters) {
            if (Boolean.FALSE.equals(filter.acceptsCommit(key))) {
                return false;
            }
        }
        return true;
    }
}
