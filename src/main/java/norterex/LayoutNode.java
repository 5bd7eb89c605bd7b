package norterex;

import java.util.List;

import org.jetbrains.annotations.Nullable;

// The log of a repository laid out as rows of the blame navigation; layout() computes them (off the UI thread).
public interface LayoutNode {
    // the rows of the last layout; null before
    @Nullable
    List getCachedRows();

    void layout();
}
