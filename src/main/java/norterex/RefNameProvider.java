package norterex;

import org.jetbrains.annotations.Nullable;

// Adapter of a view (see RefContext.getAdapter) whose branches share a common prefix, e.g. a git-flow
// "feature/" group: the prefix is left out of the names shown.
public interface RefNameProvider {
    @Nullable
    String getPrefix();
}
