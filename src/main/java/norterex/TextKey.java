/*
 * Wraps an int so that keys sort in ascending order of it; equal orders give equal keys with equal
 * hashes, as compareTo implies.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Orders the text parts of a TextLabel.
public final class TextKey implements Comparable<TextKey> {
    private final int order;

    public TextKey(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(@NotNull TextKey other) {
        // Integer.compare avoids the overflow a subtraction could give.
        return Integer.compare(order, other.order);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextKey && ((TextKey) o).order == order;
    }

    @Override
    public int hashCode() {
        return order;
    }
}
