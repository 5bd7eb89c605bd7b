package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Where an origin candidate says a line came from: how (moved, changed in place, appeared with its block),
// the file revision before the commit and how similar the lines there are (percent).
public final class LineOrigin {
    @NotNull
    private final CopyMode type;
    @NotNull
    private final PathSegment source;
    private final int similarity;

    public LineOrigin(@NotNull CopyMode type, @NotNull PathSegment source, int similarity) {
        this.type = type;
        this.source = source;
        this.similarity = similarity;
    }

    @NotNull
    public CopyMode getType() {
        return type;
    }

    // the file revision before the commit the line may come from
    @NotNull
    public PathSegment getBefore() {
        return source;
    }

    public static boolean isSameChange(@Nullable PathSegment x, @Nullable PathSegment y) {
        return java.util.Objects.equals(x, y);
    }

    public int getSimilarity() {
        return similarity;
    }

    @Override
    public String toString() {
        return source.getEntry() + " @ " + FormatUtil.abbreviate(source.getObjectId())
               + (type == CopyMode.SIMILARITY ? " (" + similarity + "%)" : "");
    }
}
