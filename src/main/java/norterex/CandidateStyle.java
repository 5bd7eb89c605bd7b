package norterex;

import org.jetbrains.annotations.NotNull;

// How the origin candidates tree shows its nodes: a group with the number of its candidates, the others as they are.
public final class CandidateStyle {
    @NotNull
    public String getText(@NotNull ResultNode node) {
        int count = node.getChildren().size();
        return count > 0 && node.getItemRef() == null ? node + " (" + count + ")" : node.toString();
    }
}
