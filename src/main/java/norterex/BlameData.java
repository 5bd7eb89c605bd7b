package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The blame of a file as computed: the head revision and the blamed lines of each revision.
public interface BlameData {
    @NotNull
    PathRow getHead();

    // the first blamed line of the revision; null if the revision has none
    @Nullable
    BlameLine findLine(@NotNull PathSegment revision);
}
