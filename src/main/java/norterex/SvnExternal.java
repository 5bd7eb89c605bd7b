package norterex;

import org.jetbrains.annotations.NotNull;

// An SVN submodule as declared in the SVN submodule file: where it comes from and how it is cloned.
public final class SvnExternal extends SvnExternalTarget {
    private final SvnLocation location;
    private final ExternalSpec spec;

    public SvnExternal(@NotNull RepoPath path, boolean modified, @NotNull SvnLocation location, @NotNull ExternalSpec spec) {
        super(path, modified);
        this.location = location;
        this.spec = spec;
    }

    @NotNull
    public SvnLocation getLocation() {
        return location;
    }

    @NotNull
    public ExternalSpec getSpec() {
        return spec;
    }
}
