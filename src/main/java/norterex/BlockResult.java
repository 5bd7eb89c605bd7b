package norterex;

import java.util.Objects;

// An immutable pair of two values; V is the type of the second one (raw for untyped pairs).
public final class BlockResult<V> {
    private final Object first;
    private final V second;

    public BlockResult(Object first, V second) {
        this.first = first;
        this.second = second;
    }

    public Object getFirst() {
        return first;
    }

    public V getSecond() {
        return second;
    }

    // the first value, where the pair is data and its graph
    public Object getData() {
        return first;
    }

    public V getGraph() {
        return second;
    }

    // for a page of a tab folder: its content composite and its title widget
    public Object getContent() {
        return first;
    }

    public V getGroup() {
        return second;
    }

    public Object a() {
        return first;
    }

    public V b() {
        return second;
    }

    // for the source of a pull request: the remote it is pushed to, and whether the local branch should track it
    public NamedRemote getRemoteConfig() {
        return (NamedRemote) first;
    }

    public boolean isTrackingEnabled() {
        return Boolean.TRUE.equals(second);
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
