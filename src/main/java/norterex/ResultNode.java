package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A node of the origin candidates tree: the root of a commit, a group of candidates (moved, changed in place,
// appeared here), one candidate or branch, or a note.
public final class ResultNode {
    @NotNull
    private final String text;
    @Nullable
    private final ItemRef itemRef;
    private final List<ResultNode> children = new ArrayList<>();

    private ResultNode(@NotNull String text, @Nullable ItemRef itemRef) {
        this.text = text;
        this.itemRef = itemRef;
    }

    @NotNull
    public static ResultNode of(@Nullable GitObjectId commit) {
        return new ResultNode(commit != null ? "Commit " + FormatUtil.format(commit) : "No line selected", null);
    }

    @NotNull
    public static ResultNode of(@NotNull GitObjectId commit, @NotNull CopyMode kind) {
        String text = kind == CopyMode.SIMILARITY ? "Moved" : kind == CopyMode.IN_PLACE ? "Changed in-place" : "Appeared here";
        return new ResultNode(text, null);
    }

    @NotNull
    public static ResultNode of(@NotNull GitObjectId commit, @NotNull ItemRef item) {
        return new ResultNode(item.toString(), item);
    }

    @NotNull
    public static ResultNode of(@NotNull GitObjectId commit, @NotNull OriginBranch branch) {
        return new ResultNode("Merged with " + branch, null);
    }

    @NotNull
    public static ResultNode of(@NotNull String note) {
        return new ResultNode(note, null);
    }

    public void add(@NotNull ResultNode child) {
        children.add(child);
    }

    @NotNull
    public List<ResultNode> getChildren() {
        return children;
    }

    // the candidate of a candidate node, null for the other nodes
    @Nullable
    public ItemRef getItemRef() {
        return itemRef;
    }

    @Override
    public String toString() {
        return text;
    }
}
