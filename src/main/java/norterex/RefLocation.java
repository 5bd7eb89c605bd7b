package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class RefLocation implements RefKey {

    public static RefLocation forRef(@NotNull BranchRef2 ref) {
        return new RefLocation(ref);
    }

    @NotNull
    public static RefLocation of(@NotNull Branch branch) {
        return new RefLocation(new BranchRef2(branch.getFullName()));
    }

    private final BranchRef2 refSource;

    RefLocation(@NotNull BranchRef2 refSource) {
        this.refSource = refSource;
    }

    @Override
    public String getName() {
        return this.refSource.getName();
    }

    @Override
    public String getLocation() {
        return "ref://" + refSource.getName();
    }

    @Override
    public final String toString() {
        return getLocation();
    }

    @Override
    public final int hashCode() {
        return refSource.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        // getClass instead of instanceof means a subclass instance never equals a plain
        // RefLocation, even around the same ref.
        if (o == null || o.getClass() != getClass()) return false;
        RefLocation other = (RefLocation)o;
        return Objects.equals(this.refSource,other.refSource);
    }
}
