/*
 * Walks a collection and reports each step to a listener, with every element taking one equal
 * slice of the whole. It is itself a listener, so work on the current element can report
 * sub-progress scaled into that element's slice.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class ProgressIterator implements Iterator, ProgressListener {
    private final Iterator iterator;
    private final ProgressListener progress;
    private final int size;
    private int index;

    public ProgressIterator(@NotNull Collection items, @NotNull ProgressListener progress) {
        super();
        // The index starts before the first element, so the first next() moves it to slot 0.
        this.index = -1;
        this.iterator = items.iterator();
        this.size = items.size();
        this.progress = progress;
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public Object next() {
        ++this.index;
        // The size is captured once at construction, so this check is hit if the collection yields
        // more elements than it had then.
        Assertions.check(this.index < this.size);
        this.update(0L, 1L);
        return this.iterator.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setText(String text) {
        this.progress.setText(text);
    }

    @Override
    public void update(long value, long maxValue) {
        Assertions.check(value >= 0L);
        Assertions.check(maxValue >= 0L);
        Assertions.check(value <= maxValue);
        // Element i of n at value/maxValue reports (i*maxValue+value) against n*maxValue. For
        // example, element 2 of 4 at 1/2 reports 5/8.
        this.progress.update((long)this.index * maxValue + value, (long)this.size * maxValue);
    }
}
