package norterex;

import org.jetbrains.annotations.Nullable;

// Options for reading and writing stored documents: the path macros to apply to file paths.
public final class PathMacroOptions {

    @Nullable
    private final PathMacros pathMacros;

    public PathMacroOptions(@Nullable PathMacros pathMacros) {
        this.pathMacros = pathMacros;
    }

    @Nullable
    public PathMacros getPathMacros() {
        return pathMacros;
    }
}
