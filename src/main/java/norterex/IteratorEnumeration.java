/*
 * Adapts an Iterator to the Enumeration interface by passing each call to the wrapped iterator, so
 * both share one position and are used up together.
 */
package norterex;

import java.util.Enumeration;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

// Enumeration view of an Iterator.
public final class IteratorEnumeration<E> implements Enumeration<E> {

    private final Iterator<E> iterator;

    public IteratorEnumeration(@NotNull Iterator<E> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    @Override
    public E nextElement() {
        return iterator.next();
    }
}
