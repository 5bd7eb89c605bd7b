package norterex;

import org.jetbrains.annotations.Nullable;

// Options for reading and writing stored documents: the path macros to apply to file paths.
public final class Settings2 {

    @Nullable
    private final PathMacros pathMacros;

    public Settings2(@Nullable PathMacros pathMacros) {
        this.pathMacros = pathMacros;
    }

    @Nullable
    public PathMacros getPathMacros() {
        return pathMacros;
    }
}
