package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The labels a merge in progress puts on the commits it involves (e.g. "MERGE_HEAD"), by commit id.
final class MergeLabeler {
    private final Map<GitObjectId, List<String>> labels;

    MergeLabeler(@NotNull Map<GitObjectId, List<String>> labels) {
        this.labels = labels;
    }

    @NotNull
    List<String> labelOf(@NotNull GitObjectId id) {
        List<String> result = labels.get(id);
        return result != null ? result : Collections.emptyList();
    }
}
