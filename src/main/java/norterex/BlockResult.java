package norterex;

import java.util.Objects;

// An immutable pair of two values.
public final class BlockResult {
    private final Object first;
    private final Object second;

    public BlockResult(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object a() {
        return first;
    }

    public Object b() {
        return second;
    }

    // For a name/value pair (e.g. an environment variable).
    public String getName() {
        return (String) first;
    }

    public String getValue() {
        return (String) second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BlockResult)) {
            return false;
        }
        BlockResult other = (BlockResult) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
