package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

// The line of the blame window whose origin is investigated: the file revision and the line in it.
public final class Origin {
    @Nullable
    private final PathSegment segment;
    @Nullable
    private final Integer line;

    public Origin(@Nullable PathSegment segment, @Nullable Integer line) {
        this.segment = segment;
        this.line = line;
    }

    @Nullable
    public PathSegment getSegment() {
        return segment;
    }

    @Nullable
    public Integer getLine() {
        return line;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Origin && Objects.equals(segment, ((Origin) other).segment)
               && Objects.equals(line, ((Origin) other).line);
    }

    @Override
    public int hashCode() {
        return Objects.hash(segment, line);
    }
}
