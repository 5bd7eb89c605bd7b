/*
 * Adapts CommitRow objects to the untyped NodeAdapter interface, giving each row's key, ref values
 * and count. Every Object overload casts to CommitRow and calls the typed method, so another item
 * type throws ClassCastException.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class CommitListConverter implements NodeAdapter {

    @NotNull
    public NodeKey toResult(final CommitRow item) {
        return item.getKey();
    }

    /** @see CommitRow#getRefs() */
    public List getCommits(final CommitRow item) {
        // One value per ref, in the order getRefs gives them; a row with no refs yields an empty
        // list.
        final List prefixes = new ArrayList<>();
        for (final BlockResult prefix : item.getRefs()) {
            prefixes.add(prefix.getValue());
        }
        return prefixes;
    }

    /** @see CommitRow#getCount() */
    public Long getCount(final CommitRow item) {
        // Boxes the count into a new Long on each call.
        return new Long(item.getCount());
    }

    @Override
    public Long getCount(final Object item) {
        return getCount((CommitRow) item);
    }

    @Override
    public List getCommits(final Object item) {
        return getCommits((CommitRow) item);
    }

    @Override
    @NotNull
    public NodeKey toResult(final Object item) {
        return toResult((CommitRow) item);
    }

}
