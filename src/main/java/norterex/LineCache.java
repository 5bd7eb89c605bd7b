package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The blame window's cache of the blames computed per file path and of the repositories' log layouts.
public final class LineCache implements GraphIndex {
    private final Map<PathChain, BlockResult> blames = new HashMap<>();
    private final Map<PathPart, LayoutNode> layouts = new HashMap<>();

    @Nullable
    @Override
    public synchronized BlockResult find(@NotNull PathChain path) {
        return blames.get(path);
    }

    @Nullable
    @Override
    public synchronized LayoutNode findLayout(@NotNull PathPart repository) {
        return layouts.get(repository);
    }

    // the blame of the file: its BlameData and its RevisionGraph
    public synchronized void put(@NotNull PathChain path, @NotNull BlockResult blame) {
        blames.put(path, blame);
    }
}
