package norterex;

import org.jetbrains.annotations.Nullable;

// A blamed line: the commit that last changed it, null while not known.
public interface BlameLine {
    @Nullable
    BlameCommitRef getCommit();
}
