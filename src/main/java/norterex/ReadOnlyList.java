/*
 * Copies the collection once into an ArrayList and exposes it only through get and size. The
 * AbstractList defaults therefore reject add, set and remove with UnsupportedOperationException.
 */
package norterex;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

// Unmodifiable copy of a collection.
public final class ReadOnlyList<E> extends AbstractList<E> {

    private final ArrayList<E> items;

    public ReadOnlyList(@NotNull Collection<? extends E> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
