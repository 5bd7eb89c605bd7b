package norterex;

import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A source of comments/annotations shown on the commits of the log (hosting providers, review tools);
// T is the kind of range the annotations of a span are collected for.
public interface RefDropTarget<T> {
    boolean hasAny();

    @NotNull
    List getItems();

    @NotNull
    List getItemsFor(@NotNull ObjectId2 id);

    void apply(@NotNull ObjectId2 id, @NotNull RichText text);

    @Nullable
    String findName(@NotNull ItemKind kind);

    boolean containsKey(@NotNull ObjectId2 id);

    boolean accepts(@NotNull ObjectId2 id, @NotNull ConnectionSettings conn);

    boolean matches(@NotNull ItemKind kind);

    boolean supports(@NotNull ItemKind kind);

    boolean handles(@NotNull ItemKind kind);

    @NotNull
    List collect(@NotNull CommitItem item);

    boolean updateAll(@NotNull List items);

    // listeners told when the items change
    void addFirstListener(@NotNull ChangeListener listener);

    @NotNull
    List collectFor(@NotNull T range);

    boolean paint(int x, int y, ItemEvent event, GC gc);

    boolean onSelect(@NotNull ItemEvent event);

    boolean onAction(@NotNull ItemEvent event, @NotNull RichText text);

    boolean onEvent(@NotNull ItemEvent event, @NotNull MenuHolder holder);

    boolean onItem(@NotNull Object item, int offset, @NotNull MenuHolder holder);

    boolean isActive();

    boolean matches(@NotNull BranchRef2 branch, @Nullable BranchRef2 name);

    boolean acceptsTarget(@NotNull ConnectionSettings conn, @NotNull BranchRef2 closure, @Nullable BranchRef2 resolver);

    void collect(@NotNull List children, @NotNull MenuSink sink, @NotNull ActionLookup lookup);

    @Nullable
    List findCandidates(@NotNull CommitItem item);

    @Nullable
    String labelFor(@NotNull ObjectId2 id);

    // listeners told when the configuration changes
    void visit(@NotNull ChangeListener listener);

    boolean isIgnored(@NotNull String text);
}
