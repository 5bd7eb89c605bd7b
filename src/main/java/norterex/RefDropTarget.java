package norterex;

import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A source of comments/annotations shown on the commits of the log (hosting providers, review tools);
// T is the kind of range the annotations of a span are collected for.
public interface RefDropTarget<T> extends SelectionPolicy, LabelVisitor, CommitSearch, AddEvent, GraphChange {
    // whether there are any items to show
    default boolean hasAny() {
        return !getItems().isEmpty();
    }

    @NotNull
    List getItems();

    @NotNull
    List getItemsFor(@NotNull GitObjectId id);

    void apply(@NotNull GitObjectId id, @NotNull RichText text);

    // this source's name for the kind of items, null if it does not show such items
    @Nullable
    default String findName(@NotNull ItemKind kind) {
        return null;
    }

    boolean containsKey(@NotNull GitObjectId id);

    boolean accepts(@NotNull GitObjectId id, @NotNull ConnectionSettings conn);

    // Sources that show items of a kind override these; the others do not (false).
    default boolean matches(@NotNull ItemKind kind) {
        return false;
    }

    default boolean supports(@NotNull ItemKind kind) {
        return false;
    }

    default boolean handles(@NotNull ItemKind kind) {
        return false;
    }

    @NotNull
    List collect(@NotNull CommitItem item);

    // updates the given items from this source; true if one changed (sources without updatable items: false)
    default boolean updateAll(@NotNull List items) {
        return false;
    }

    // listeners told when the items change
    void addFirstListener(@NotNull ChangeListener listener);

    @NotNull
    List collectFor(@NotNull T range);

    boolean paint(int x, int y, ItemEvent event, GC gc);

    boolean onSelect(@NotNull ItemEvent event);

    boolean onAction(@NotNull ItemEvent event, @NotNull RichText text);

    boolean onEvent(@NotNull ItemEvent event, @NotNull MenuHolder holder);

    boolean onItem(@NotNull Object item, int offset, @NotNull MenuHolder holder);

    @Override
    boolean isActive();

    boolean matches(@NotNull BranchRef2 branch, @Nullable BranchRef2 name);

    boolean acceptsTarget(@NotNull ConnectionSettings conn, @NotNull BranchRef2 closure, @Nullable BranchRef2 resolver);

    @Override
    void collect(@NotNull List children, @NotNull MenuSink sink, @NotNull ActionLookup lookup);

    // adds this source's actions for the items (e.g. the selected commits) to the menu
    default void populate(@Nullable List items, @NotNull MenuSink menu, @NotNull ActionLookup lookup) {
        collect(items != null ? items : java.util.Collections.emptyList(), menu, lookup);
    }

    @Override
    @Nullable
    List findCandidates(@NotNull CommitItem item);

    // as a selection policy (e.g. of Create Pull Request): the branches of the log are BranchRef2s, its roots
    // ConnectionSettings
    @Override
    default boolean matches(@NotNull BranchId branch, @Nullable BranchId target) {
        return matches((BranchRef2) branch, (BranchRef2) target);
    }

    @Override
    default boolean acceptsTarget(@NotNull RepoRoot root, @NotNull BranchId branch, @Nullable BranchId target) {
        return acceptsTarget((ConnectionSettings) root, (BranchRef2) branch, (BranchRef2) target);
    }

    // this source's actions for a commit row of the log, first and last in its menu
    @Nullable
    default List getLeadingActions(@NotNull CommitItem item) {
        return findCandidates(item);
    }

    @NotNull
    default List getActions(@NotNull CommitItem item) {
        return collect(item);
    }

    @Nullable
    String labelFor(@NotNull GitObjectId id);

    // listeners told when the configuration changes
    void visit(@NotNull ChangeListener listener);

    boolean isIgnored(@NotNull String text);

    // as the labels of the commit details: told when the configuration changes
    @Override
    default void addListener(@NotNull ChangeListener listener) {
        visit(listener);
    }

    // as the commit details' link handler and writer: the links it does not ignore, its annotations
    @Override
    default boolean handleLink(@NotNull String location) {
        return isIgnored(location);
    }

    @Override
    default void writeInfo(@NotNull GitObjectId commit, @NotNull RichText writer) {
        apply(commit, writer);
    }

    // Comment sources that can change their comments on the server override these; the others cannot (false).
    default boolean editComment(@NotNull CommentItem item) {
        return false;
    }

    default boolean isReplyable(@NotNull CommentItem item) {
        return false;
    }

    default boolean reply(@NotNull CommentItem item) {
        return false;
    }

    default boolean deleteComments(@NotNull List items) {
        return false;
    }
}
