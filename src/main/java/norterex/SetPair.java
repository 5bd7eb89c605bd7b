/*
 * Value object holding two sets, copied into HashSets when constructed. Equality compares both
 * sets in order, and the getters return read-only views of the copies.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class SetPair {
    private final Set first;
    private final Set second;

    public SetPair(Set first, Set second) {
        this.first = new HashSet(first);
        this.second = new HashSet(second);
    }

    @Override
    public int hashCode() {
        // XOR makes the hash order-blind: ({a},{b}) and ({b},{a}) share a hash, but equals still
        // tells them apart because it compares first with first and second with second.
        return this.first.hashCode() ^ this.second.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // The check needs the exact same runtime class, so subclass instances never equal a plain
        // SetPair.
        if (obj != null && obj.getClass() == this.getClass()) {
            SetPair other = (SetPair) obj;
            return Objects.equals(this.first, other.first) && Objects.equals(this.second, other.second);
        } else {
            return false;
        }
    }

    /**
     * Each call builds a new instance; all of them are equal to each other.
     */
    public static SetPair empty() {
        return new SetPair(Collections.emptySet(), Collections.emptySet());
    }

    public Set getFirst() {
        return Collections.unmodifiableSet(this.first);
    }

    public Set getSecond() {
        return Collections.unmodifiableSet(this.second);
    }
}
