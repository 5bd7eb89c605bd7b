/*
 * An iterable that reports progress while it is walked. Each iterator() call builds a fresh
 * ProgressIterator, so every pass starts counting again at the first element.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class ProgressIterable implements Iterable {
    private final Collection items;
    private final ProgressListener progress;

    public ProgressIterable(@NotNull Collection items, @NotNull ProgressListener progress) {
        super();
        this.items = items;
        this.progress = progress;
    }

    @Override
    public Iterator iterator() {
        return new ProgressIterator(this.items, this.progress);
    }
}
