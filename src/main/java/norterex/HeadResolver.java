/*
 * Answers head questions for computeLanes from a head ref, head's counterpart and a
 * counterpart-to-ref map. Head and head-tracked may be null.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HeadResolver {
    private final BranchRef2 head;
    private final BranchRef2 headTracked;
    private final Map mapping;

    public HeadResolver(@Nullable BranchRef2 head, @Nullable BranchRef2 headTracked, @NotNull Map mapping) {
        this.head = head;
        this.headTracked = headTracked;
        this.mapping = mapping;
    }

    public boolean isHead(BranchRef2 ref) {
        // Synthetic refs also count as head, even when head is null.
        return ref.isSynthetic() || ref.equals(this.head);
    }

    public boolean isHeadTracked(BranchRef2 ref) {
        return ref.equals(this.headTracked);
    }

    /**
     * Returns null for refs that have no mapping.
     */
    public BranchRef2 mappedRef(BranchRef2 ref) {
        return (BranchRef2) this.mapping.get(ref);
    }
}
